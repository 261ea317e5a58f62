/*
 * Three age brackets whose ordinals 0 to 2 follow the ascending ranges in their names.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EAgeLevel implements Serializable {
    ONE_18_24,
    TWO_25_29,
    THREE_30_PLUS
}
