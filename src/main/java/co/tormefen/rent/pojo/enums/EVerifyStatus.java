/*
 * Five verify statuses, spelled as shown, UN_VERIFYED included.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EVerifyStatus implements Serializable {
    UN_VERIFYED,
    SUCCESS,
    FAILED,
    AUDIT,
    DEPRECATED
}
