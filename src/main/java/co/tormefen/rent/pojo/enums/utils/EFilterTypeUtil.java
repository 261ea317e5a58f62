/*
 * Maps the filter-type enum to and from codes 1 through 6, from DATE_INVATE up to PHOTO_AND_JOIN.
 * In both directions, anything unmatched becomes DATE_INVATE or 1.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EFilterType;

public class EFilterTypeUtil {
    public static Integer toInt(EFilterType enumValue) {
        return (enumValue == EFilterType.DATE_INVATE) ? 1 :
                ((enumValue == EFilterType.GIFT_SEND) ? 2 :
                        ((enumValue == EFilterType.PHOTO_UPLOAD) ? 3 :
                                ((enumValue == EFilterType.USER_JOIN) ? 4 :
                                        ((enumValue == EFilterType.DATE_AND_GIFT) ? 5 :
                                                ((enumValue == EFilterType.PHOTO_AND_JOIN) ? 6 : 1)))));
    }

    public static EFilterType toEnum(Integer intValue) {
        // For example, 6 gives PHOTO_AND_JOIN, while 0 or 7 give DATE_INVATE. A null Integer
        // throws NullPointerException when unboxed.
        return (intValue == 1) ? EFilterType.DATE_INVATE :
                ((intValue == 2) ? EFilterType.GIFT_SEND :
                        ((intValue == 3) ? EFilterType.PHOTO_UPLOAD :
                                ((intValue == 4) ? EFilterType.USER_JOIN :
                                        ((intValue == 5) ? EFilterType.DATE_AND_GIFT :
                                                ((intValue == 6) ? EFilterType.PHOTO_AND_JOIN : EFilterType.DATE_INVATE)))));
    }
}
