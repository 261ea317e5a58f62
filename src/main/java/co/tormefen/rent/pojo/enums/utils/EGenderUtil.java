/*
 * Maps gender to and from codes 1 and 2. Anything else becomes 0 or NONE, so NONE round-trips
 * through 0.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EGender;

public class EGenderUtil {
    public static Integer toInt(EGender enumValue) {
        return (enumValue == EGender.MALE) ? 1 :
                ((enumValue == EGender.FEMALE) ? 2 : 0);
    }

    public static EGender toEnum(Integer intValue) {
        return intValue == 1 ? EGender.MALE :
                (intValue == 2 ? EGender.FEMALE : EGender.NONE);
    }
}
