/*
 * Maps the deal type enum to and from codes 11 to 13 and 31 to 32. Unmatched cases meet at code 0
 * and CHAT.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EDealType;

public class EDealTypeUtil {
    public static Integer toInt(EDealType enumValue) {
        return (enumValue == EDealType.MP_ORO) ? 11 :
                ((enumValue == EDealType.DATE_ORO) ? 12 :
                        ((enumValue == EDealType.GIFT_ORO) ? 13 :
                                ((enumValue == EDealType.DATE_ORM) ? 31 :
                                        ((enumValue == EDealType.GIFT_ORM) ? 32 : 0))));
    }

    public static EDealType toEnum(Integer intValue) {
        // Any other code becomes CHAT. Because toInt gives 0 for CHAT, which is not in its list,
        // CHAT round-trips through 0.
        return (intValue == 11) ? EDealType.MP_ORO :
                ((intValue == 12) ? EDealType.DATE_ORO :
                        ((intValue == 13) ? EDealType.GIFT_ORO :
                                ((intValue == 31) ? EDealType.DATE_ORM :
                                        ((intValue == 32) ? EDealType.GIFT_ORM : EDealType.CHAT))));
    }
}
