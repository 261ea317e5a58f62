/*
 * Eight trust actions; the trailing comma is legal. Only ACTION_REQUEST_TRUST has no matching
 * ETrustStatus constant.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ETrustActionType implements Serializable {
    ACTION_APPLY,
    ACTION_ACCEPT,
    ACTION_REFUSE,
    ACTION_HOSTED,
    ACTION_SUCCESS,
    ACTION_CANCEL,
    ACTION_DEPRECATE,
    ACTION_REQUEST_TRUST,
}
