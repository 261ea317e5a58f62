/*
 * Maps the deny-reason enum to and from codes 1 through 6, from NOT_INTERESTED up to
 * NOT_LIKE_GIFT. In both directions, anything unmatched becomes NOT_INTERESTED or 1.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EDenyType;

public class EDenyTypeUtil {
    public static Integer toInt(EDenyType enumValue) {
        return (enumValue == EDenyType.NOT_INTERESTED) ? 1 :
                ((enumValue == EDenyType.TOO_FEW_PHOTOS) ? 2 :
                        ((enumValue == EDenyType.NOT_LIKE_DATING_TYPE) ? 3 :
                                ((enumValue == EDenyType.NOT_EXPECTED_PRICE) ? 4 :
                                        ((enumValue == EDenyType.TOO_FAR) ? 5 :
                                                ((enumValue == EDenyType.NOT_LIKE_GIFT) ? 6 : 1)))));
    }

    public static EDenyType toEnum(Integer intValue) {
        // For example, 5 gives TOO_FAR, while 0 or 7 give NOT_INTERESTED. A null Integer throws
        // NullPointerException when unboxed.
        return (intValue == 1) ? EDenyType.NOT_INTERESTED :
                ((intValue == 2) ? EDenyType.TOO_FEW_PHOTOS :
                        ((intValue == 3) ? EDenyType.NOT_LIKE_DATING_TYPE :
                                ((intValue == 4) ? EDenyType.NOT_EXPECTED_PRICE :
                                        ((intValue == 5) ? EDenyType.TOO_FAR :
                                                ((intValue == 6) ? EDenyType.NOT_LIKE_GIFT : EDenyType.NOT_INTERESTED)))));
    }
}
