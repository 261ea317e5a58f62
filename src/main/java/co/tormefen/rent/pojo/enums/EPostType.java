/*
 * Ten post types, with the paired pay/earn and send/recv constants listed first.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EPostType implements Serializable {
    DATING_PAY,
    DATING_EARN,
    GIFT_SEND,
    GIFT_RECV,
    GOOD,
    REGISTER,
    LOGIN,
    UPLOAD_PHOTO,
    TITLE,
    TITLE_PIC
}
