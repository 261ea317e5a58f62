/*
 * Converts ETextNotifyType values to the integer codes 1 to 12 and back, with one nested ternary
 * chain for each direction that tests the cases in order. Both chains use the same table, so each
 * listed constant comes back unchanged after toInt then toEnum.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ETextNotifyType;

public class ETextNotifyTypeUtil {

    /**
     * Compares by reference, so null matches no branch. Null, like any constant outside the twelve
     * listed, encodes to 1, the same code as ORO_DATING.
     */
    public static Integer toInt(ETextNotifyType enumValue){
        return enumValue == ETextNotifyType.ORO_DATING ? 1 :
                (enumValue == ETextNotifyType.ORO_GIFT ? 2 :
                 (enumValue == ETextNotifyType.ORM_DATING ? 3 :
                  (enumValue == ETextNotifyType.ORM_GIFT ? 4 :
                   (enumValue == ETextNotifyType.DATING_GIFT_JOIN ? 5:
                    (enumValue == ETextNotifyType.MOBILE_NUMBER_VISITED ? 6: 
                     (enumValue == ETextNotifyType.CANCEL_DATE ? 7:
                      (enumValue == ETextNotifyType.CANCEL_DATE_AT_CHAT ? 8:
                       (enumValue== ETextNotifyType.ACCEPT_DATE_AT_CHAT? 9:
                        (enumValue== ETextNotifyType.BUY_VERIFY_VIDEO_ASSET? 10:
                         (enumValue== ETextNotifyType.DELETE_DATE? 11:
                          (enumValue==ETextNotifyType.UNLOCK_CONVERSATION? 12 : 1)))))))))));
    }
    
    /**
     * Each comparison unboxes the Integer, so null throws NullPointerException. Any number outside
     * 1 to 12, such as 0 or 13, decodes to ORO_DATING.
     */
    public static ETextNotifyType toEnum(Integer intValue){
        return intValue== 1?ETextNotifyType.ORO_DATING : 
            (intValue==2? ETextNotifyType.ORO_GIFT : 
                (intValue==3? ETextNotifyType.ORM_DATING : 
                (intValue==4? ETextNotifyType.ORM_GIFT:
                    (intValue==5? ETextNotifyType.DATING_GIFT_JOIN : 
                    (intValue==6? ETextNotifyType.MOBILE_NUMBER_VISITED :
                    (intValue==7? ETextNotifyType.CANCEL_DATE :
                    (intValue==8? ETextNotifyType.CANCEL_DATE_AT_CHAT :
                    (intValue==9? ETextNotifyType.ACCEPT_DATE_AT_CHAT :
                    (intValue==10? ETextNotifyType.BUY_VERIFY_VIDEO_ASSET :
                    (intValue==11? ETextNotifyType.DELETE_DATE :
                    (intValue==12? ETextNotifyType.UNLOCK_CONVERSATION : ETextNotifyType.ORO_DATING)))))))))));
    }
}
