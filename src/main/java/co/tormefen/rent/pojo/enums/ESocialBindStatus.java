/*
 * Three bind states: UN_BIND, BINDED and EXPIRED.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ESocialBindStatus implements Serializable {
    UN_BIND,
    BINDED,
    EXPIRED
}
