/*
 * Four dating actions, spelled exactly as shown, INVATE included.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDatingActionType implements Serializable {
    OK,
    REFUSED,
    INVATE,
    CANCEL
}
