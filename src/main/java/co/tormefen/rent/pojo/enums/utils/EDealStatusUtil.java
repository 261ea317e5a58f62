/*
 * Maps each deal status enum to a two-digit integer code and back. The codes are grouped by tens:
 * 10-12 are the done states, 20 is refused, 30 is created, 40 is canceled, 50 is paid, and 61-64
 * are the refund states. The two directions treat unmatched input differently, as traced below.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EDealStatus;

public class EDealStatusUtil {
    /**
     * Any status not listed, or null, yields 0.
     */
    public static Integer toInt(EDealStatus enumValue) {
        return (enumValue == EDealStatus.DEAL_STATUS_DONE) ? 10 :
                ((enumValue == EDealStatus.DEAL_STATUS_ER_DONE) ? 11 :
                        ((enumValue == EDealStatus.DEAL_STATUS_EE_DONE) ? 12 :
                                ((enumValue == EDealStatus.DEAL_STATUS_REFUSED) ? 20 :
                                        ((enumValue == EDealStatus.DEAL_STATUS_CREATED) ? 30 :
                                                ((enumValue == EDealStatus.DEAL_STATUS_CANCELED) ? 40 :
                                                        ((enumValue == EDealStatus.DEAL_STATUS_PAID) ? 50 :
                                                                ((enumValue == EDealStatus.DEAL_STATUS_REFUNDED) ? 61 :
                                                                        ((enumValue == EDealStatus.DEAL_STATUS_REFUND_REFUSED) ? 62 :
                                                                                ((enumValue == EDealStatus.DEAL_STATUS_REFUND_ER_APPLIED) ? 63 :
                                                                                        ((enumValue == EDealStatus.DEAL_STATUS_REFUND_EE_APPLIED) ? 64 : 0))))))))));

    }

    /**
     * Only the eleven listed codes select a specific status. Everything else, including the 0 that
     * toInt returns for an unlisted status, maps to DEAL_STATUS_DONE. A null Integer throws on
     * unboxing.
     */
    public static EDealStatus toEnum(Integer intValue) {
        return (intValue == 10) ? EDealStatus.DEAL_STATUS_DONE :
                ((intValue == 11) ? EDealStatus.DEAL_STATUS_ER_DONE :
                        ((intValue == 12) ? EDealStatus.DEAL_STATUS_EE_DONE :
                                ((intValue == 20) ? EDealStatus.DEAL_STATUS_REFUSED :
                                        ((intValue == 30) ? EDealStatus.DEAL_STATUS_CREATED :
                                                ((intValue == 40) ? EDealStatus.DEAL_STATUS_CANCELED :
                                                        ((intValue == 50) ? EDealStatus.DEAL_STATUS_PAID :
                                                                ((intValue == 61) ? EDealStatus.DEAL_STATUS_REFUNDED :
                                                                        ((intValue == 62) ? EDealStatus.DEAL_STATUS_REFUND_REFUSED :
                                                                                ((intValue == 63) ? EDealStatus.DEAL_STATUS_REFUND_ER_APPLIED :
                                                                                        ((intValue == 64) ? EDealStatus.DEAL_STATUS_REFUND_EE_APPLIED : EDealStatus.DEAL_STATUS_DONE))))))))));
    }
}
