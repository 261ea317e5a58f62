/*
 * Maps ETrustActionType values to sparse integer codes and back through paired ternary chains. The
 * codes do not follow the order of the checks: ACTION_ACCEPT is 30 while ACTION_REFUSE is 20.
 * ETrustStatusUtil gives its like-named statuses the same numbers, such as 10 for apply.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ETrustActionType;

import java.io.Serializable;

public class ETrustActionTypeUtil implements Serializable {

    /**
     * ACTION_REQUEST_TRUST and the fallback for null or unlisted values both use 100, so both
     * decode to ACTION_REQUEST_TRUST.
     */
    public static Integer toInt(ETrustActionType level) {
        return level == ETrustActionType.ACTION_APPLY ? 10 :
                (level == ETrustActionType.ACTION_ACCEPT ? 30 :
                    (level == ETrustActionType.ACTION_REFUSE ? 20 :
                            (level == ETrustActionType.ACTION_HOSTED ?11 :
                                (level == ETrustActionType.ACTION_SUCCESS ? 12:
                                    (level== ETrustActionType.ACTION_CANCEL ? 40:
                                        (level== ETrustActionType.ACTION_DEPRECATE ? 50 :
                                            (level== ETrustActionType.ACTION_REQUEST_TRUST?100: 100)))))));
    }
    
    /**
     * Unboxes level, so null throws NullPointerException. Any code not listed, such as 0, decodes
     * to ACTION_REQUEST_TRUST.
     */
    public static ETrustActionType toEnum(Integer level){
        return level== 10?ETrustActionType.ACTION_APPLY : 
            (level==30? ETrustActionType.ACTION_ACCEPT : 
                (level==20? ETrustActionType.ACTION_REFUSE : 
                (level==11? ETrustActionType.ACTION_HOSTED:
                    (level==12? ETrustActionType.ACTION_SUCCESS : 
                    (level==40? ETrustActionType.ACTION_CANCEL :
                    (level==50? ETrustActionType.ACTION_DEPRECATE :
                    (level==100?ETrustActionType.ACTION_REQUEST_TRUST : ETrustActionType.ACTION_REQUEST_TRUST)))))));
    }
}
