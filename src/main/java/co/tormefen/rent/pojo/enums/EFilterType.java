/*
 * Six filter types, the last two named as combinations of earlier ones.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EFilterType implements Serializable {
    DATE_INVATE,
    GIFT_SEND,
    PHOTO_UPLOAD,
    USER_JOIN,
    DATE_AND_GIFT,
    PHOTO_AND_JOIN
}
