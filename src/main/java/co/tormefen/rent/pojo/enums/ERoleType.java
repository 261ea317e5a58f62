/*
 * Role types, with NONE at ordinal 0 before the two role constants.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

//身份类型
public enum ERoleType implements Serializable {
    NONE,
    ROLE_TYPE_EMPLOYER,
    ROLE_TYPE_EMPLOYEE
}
