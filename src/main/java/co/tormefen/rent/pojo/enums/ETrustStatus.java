/*
 * Trust statuses: STATUS_NORMAL first, then seven names that mirror the first seven
 * ETrustActionType constants.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ETrustStatus implements Serializable {
    STATUS_NORMAL,
    STATUS_APPLY,
    STATUS_ACCEPT,
    STATUS_REFUSE,
    STATUS_HOSTED,
    STATUS_SUCCESS,
    STATUS_CANCEL,
    STATUS_DEPRECATE
}
