/*
 * Four sign statuses, from UN_SIGNED through FINISHED and REFUSED.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EPostSignStatus implements Serializable {
    UN_SIGNED,
    SIGNED,
    FINISHED,
    REFUSED
}
