/*
 * Ten dating types, with NONE at ordinal 0 ahead of OTHER.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EDatingType implements Serializable {
    NONE,
    OTHER,
    DINNER,
    MOVIE,
    SING,
    DRINK,
    GAME,
    SPORT,
    TRAVEL,
    COFFEE
}
