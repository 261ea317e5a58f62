/*
 * Converts EVerifyStatus values to the codes 0 to 3 and back, with UN_VERIFYED and 0 as the
 * fallback in each direction.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EVerifyStatus;

public class EVerifyStatusUtil {

    public static Integer toInt(EVerifyStatus badge) {
        return badge == EVerifyStatus.UN_VERIFYED ? 0 :
                (badge == EVerifyStatus.SUCCESS ? 1 :
                    (badge == EVerifyStatus.FAILED ? 2 :
                        (badge == EVerifyStatus.AUDIT? 3 : 0
                            )));
    
    }

    /**
     * Unboxes badge, so null throws NullPointerException. Codes such as 4 or -1 decode to
     * UN_VERIFYED.
     */
    public static EVerifyStatus  toEnum(Integer badge) {
        return badge == 0 ? EVerifyStatus.UN_VERIFYED :
                (badge == 1 ? EVerifyStatus.SUCCESS :
                    (badge == 2 ? EVerifyStatus.FAILED :
                        (badge == 3? EVerifyStatus.AUDIT : EVerifyStatus.UN_VERIFYED)));
    }
}
