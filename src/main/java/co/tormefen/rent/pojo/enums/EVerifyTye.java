/*
 * Three verify types: video, ID and occupation.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EVerifyTye implements Serializable {
    TYPE_VIDEO,
    TYPE_ID,
    TYPE_OCCUPATION
}
