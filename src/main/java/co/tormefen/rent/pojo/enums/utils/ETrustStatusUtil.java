/*
 * Maps ETrustStatus values to integer codes and back with paired ternary chains. STATUS_NORMAL is
 * 0, and the other statuses use the same sparse numbers as ETrustActionTypeUtil, for example 11
 * for hosted and 40 for cancel.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ETrustStatus;

import java.io.Serializable;

public class ETrustStatusUtil implements Serializable {
    
    /**
     * Null or any unlisted value falls through to 0, the code of STATUS_NORMAL.
     */
    public static Integer toInt(ETrustStatus level) {
        return level == ETrustStatus.STATUS_NORMAL ? 0 :
                (level == ETrustStatus.STATUS_APPLY ? 10 :
                    (level == ETrustStatus.STATUS_ACCEPT ? 30 :
                        (level == ETrustStatus.STATUS_REFUSE ? 20 :
                            (level == ETrustStatus.STATUS_HOSTED ?11 :
                            (level == ETrustStatus.STATUS_SUCCESS? 12: 
                                (level == ETrustStatus.STATUS_CANCEL? 40:
                                    (level== ETrustStatus.STATUS_DEPRECATE ? 50 : 0))))))); 
    }

    /**
     * Unboxes level, so null throws NullPointerException. Unknown codes such as 25 decode to
     * STATUS_NORMAL.
     */
    public static ETrustStatus toEnum(Integer level){
        return level==0? ETrustStatus.STATUS_NORMAL : 
            (level==10? ETrustStatus.STATUS_APPLY : 
                (level==30? ETrustStatus.STATUS_ACCEPT :
                (level==20? ETrustStatus.STATUS_REFUSE : 
                (level== 11? ETrustStatus.STATUS_HOSTED :
                    (level== 12? ETrustStatus.STATUS_SUCCESS :
                    (level==40? ETrustStatus.STATUS_CANCEL : 
                    (level==50? ETrustStatus.STATUS_DEPRECATE: ETrustStatus.STATUS_NORMAL))))))); 
    }
}
