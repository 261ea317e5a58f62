/*
 * Dating target choices, used as SettingUpdateSingleMethodParams.date_target.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDatingTarget implements Serializable {
    MALE,
    FEMALE,
    BOTH
}
