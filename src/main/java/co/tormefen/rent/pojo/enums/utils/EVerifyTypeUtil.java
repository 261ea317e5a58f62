/*
 * Converts EVerifyTye values to the codes 1 to 3, back again, and to a fixed display label, with
 * TYPE_VIDEO and 1 as the fallback for the numeric conversions.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EVerifyTye;

import java.io.Serializable;

public class EVerifyTypeUtil implements Serializable {
    
    public static Integer toInt(EVerifyTye level) {
        return level == EVerifyTye.TYPE_VIDEO ? 1 :
                (level == EVerifyTye.TYPE_ID ? 2 :
                    (level == EVerifyTye.TYPE_OCCUPATION ? 3 :
                        1)); 
    }

    /**
     * Unboxes level, so null throws NullPointerException. Other codes decode to TYPE_VIDEO.
     */
    public static EVerifyTye toEnum(Integer level){
        return level==1? EVerifyTye.TYPE_VIDEO : 
            (level==2? EVerifyTye.TYPE_ID : 
                (level==3? EVerifyTye.TYPE_OCCUPATION : 
                    EVerifyTye.TYPE_VIDEO)); 
    }
    
    /**
     * Unlike the numeric conversions, null or an unlisted type gives null rather than a default
     * label.
     */
    public static String toString(EVerifyTye type){
        return type== EVerifyTye.TYPE_VIDEO ? "视频" :
            (type==EVerifyTye.TYPE_ID ? "身份":
                (type==EVerifyTye.TYPE_OCCUPATION ? "职业" :null)); 
    }
}
