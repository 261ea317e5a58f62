/*
 * Maps the chat message-type enum to and from codes 1 through 8, from TEXT up to PAY_INFO.
 * Unmatched input defaults to TEXT or 1 in both directions, so an unrecognised type is handled as
 * plain text.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EMessageType;

public class EMessageTypeUtil {
    /**
     * For example, LOCATION gives 6 and PAY_INFO gives 8. A null value gives 1, which toEnum reads
     * as TEXT.
     */
    public static Integer toInt(EMessageType enumValue) {
        return (enumValue == EMessageType.TEXT) ? 1 :
                ((enumValue == EMessageType.IMAGE) ? 2 :
                        ((enumValue == EMessageType.AUDIO) ? 3 :
                                ((enumValue == EMessageType.VIDEO) ? 4 :
                                        ((enumValue == EMessageType.EMOTION) ? 5 :
                                                ((enumValue == EMessageType.LOCATION) ? 6 :
                                                        (enumValue == EMessageType.TIP) ? 7 :
                                                                ((enumValue == EMessageType.PAY_INFO) ? 8 : 1))))));
    }

    public static EMessageType toEnum(Integer intValue) {
        // Codes 1 through 8 select a type, and 0, 9 or any other number becomes TEXT. A null
        // Integer throws NullPointerException.
        return (intValue == 1) ? EMessageType.TEXT :
                ((intValue == 2) ? EMessageType.IMAGE :
                        ((intValue == 3) ? EMessageType.AUDIO :
                                ((intValue == 4) ? EMessageType.VIDEO :
                                        ((intValue == 5) ? EMessageType.EMOTION :
                                                ((intValue == 6) ? EMessageType.LOCATION :
                                                        (intValue == 7) ? EMessageType.TIP :
                                                                ((intValue == 8) ?  EMessageType.PAY_INFO : EMessageType.TEXT))))));
    }
}
