/*
 * Six reasons for declining, starting at ordinal 0 with NOT_INTERESTED.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDenyType implements Serializable {
    NOT_INTERESTED,
    TOO_FEW_PHOTOS,
    NOT_LIKE_DATING_TYPE,
    NOT_EXPECTED_PRICE,
    TOO_FAR,
    NOT_LIKE_GIFT
}
