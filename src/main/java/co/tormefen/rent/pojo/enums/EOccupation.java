/*
 * Fourteen occupations, used as SettingUpdateSingleMethodParams.occupation, with OTHER last as the
 * catch-all.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EOccupation implements Serializable {
    STUDENT,
    IT,
    MEDIA,
    BANKING,
    LAW,
    CONSULTING,
    CULTURE,
    MOVIES,
    EDUCATION,
    REALTY,
    MEDICAL,
    ENVIRONMENTAL,
    GOVERNMENT,
    OTHER
}
