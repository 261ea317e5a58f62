/*
 * Thirteen filter keys, from ORDER_BY through SENIOR_FILTER; nothing in the shown code gives them
 * values.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EFilter implements Serializable {
    ORDER_BY,
    GENDER,
    AGE,
    HEIGHT,
    WEIGHT,
    OCCUPATION,
    PHOTO,
    INCOME,
    VIP,
    VERIFY,
    RICH_CARD,
    LOCATION,
    SENIOR_FILTER
}
