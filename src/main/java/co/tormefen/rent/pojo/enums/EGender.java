/*
 * Gender values, with NONE at ordinal 0 before MALE and FEMALE.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EGender implements Serializable {
    NONE,
    MALE,
    FEMALE
}
