/*
 * Eleven deal statuses, which blank lines split into groups of three, three and five. The ordinals
 * run straight through the groups. Java serializes enums by name, so renaming a constant breaks
 * stored values.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDealStatus implements Serializable {
    DEAL_STATUS_DONE,
    DEAL_STATUS_ER_DONE,
    DEAL_STATUS_EE_DONE,

    DEAL_STATUS_REFUSED,
    DEAL_STATUS_CREATED,
    DEAL_STATUS_CANCELED,

    DEAL_STATUS_PAID,
    DEAL_STATUS_REFUNDED,
    DEAL_STATUS_REFUND_REFUSED,
    DEAL_STATUS_REFUND_ER_APPLIED,
    DEAL_STATUS_REFUND_EE_APPLIED
}
