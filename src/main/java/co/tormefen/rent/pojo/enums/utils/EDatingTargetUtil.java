/*
 * Maps the dating target enum to and from codes 1 through 3: MALE is 1, FEMALE is 2 and BOTH is 3.
 * Unmatched input defaults to MALE or 1.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EDatingTarget;

import java.io.Serializable;

public class EDatingTargetUtil implements Serializable {

    public static Integer toInt(EDatingTarget enumValue) {
        return (enumValue == EDatingTarget.MALE) ? 1 :
                ((enumValue == EDatingTarget.FEMALE) ? 2 :
                        ((enumValue == EDatingTarget.BOTH) ? 3 : 1));
    }

    /**
     * Codes such as 0 or 4 map to MALE. A null argument throws NullPointerException on unboxing.
     */
    public static EDatingTarget toEnum(Integer intValue) {
        return intValue == 1 ? EDatingTarget.MALE :
                (intValue == 2 ? EDatingTarget.FEMALE :
                        (intValue == 3 ? EDatingTarget.BOTH : EDatingTarget.MALE));
    }
}
