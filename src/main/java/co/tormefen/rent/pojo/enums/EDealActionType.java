/*
 * Four deal action kinds, each an OO or OM prefix paired with DATE or GIFT.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDealActionType implements Serializable {
    OO_DATE,
    OO_GIFT,
    OM_DATE,
    OM_GIFT
}
