/*
 * Six deal types, ending with CHAT, which has no ORO or ORM suffix.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDealType implements Serializable {
    MP_ORO,
    DATE_ORO,
    GIFT_ORO,
    DATE_ORM,
    GIFT_ORM,
    CHAT
}
