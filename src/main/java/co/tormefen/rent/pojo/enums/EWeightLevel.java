/*
 * Four weight brackets in ascending order of the ranges in their names.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

//体重级别
public enum EWeightLevel implements Serializable {
    ONE_40_49,
    TWO_50_59,
    THREE_60_69,
    FOUR_70_PLUS
}
