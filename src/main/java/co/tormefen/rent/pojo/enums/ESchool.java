/*
 * Education levels from NONE upward, spelled as shown, COLLEAGE included.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ESchool implements Serializable {
    NONE,
    HIGH_SCHOOL,
    COLLEAGE,
    BACHELOR,
    MASTER,
    DOCTOR
}
