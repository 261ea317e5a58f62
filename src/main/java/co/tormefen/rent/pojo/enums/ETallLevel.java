/*
 * Four height brackets in ascending order of the ranges in their names.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ETallLevel implements Serializable {
    ONE_150_159,
    TWO_160_169,
    THREE_170_179,
    FOUR_180_PLUS
}
