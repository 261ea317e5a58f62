/*
 * Twelve constants in the usual zodiac order, Aries first and Pisces last, with ordinals 0 to 11.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EConstellation implements Serializable {
    XZ_ARIES,
    XZ_TAURUS,
    XZ_GEMINI,
    XZ_CANCER,
    XZ_LEO,
    XZ_VIRGO,
    XZ_LIBRA,
    XZ_SCORPIO,
    XZ_SAGITTARIUS,
    XZ_CAPRICORN,
    XZ_AQUARIUS,
    XZ_PISCES
}
