/*
 * Translates the twelve zodiac-sign enum values to and from the integer codes 1 through 12 and to
 * fixed display labels. The integer codes follow the enum order from XZ_ARIES to XZ_PISCES. Both
 * numeric directions treat anything unmatched as XZ_ARIES. The label lookup returns null instead.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EConstellation;

import java.io.Serializable;

public class EConstellationUtil implements Serializable {
    /**
     * Walks a chained ternary in sign order, so XZ_LEO yields 5 and XZ_PISCES yields 12. A null or
     * unlisted value yields 1, which toEnum reads back as XZ_ARIES.
     */
    public static Integer toInt(EConstellation level) {
        return level == EConstellation.XZ_ARIES ?  1 : level == EConstellation.XZ_TAURUS ?  2 :
                level == EConstellation.XZ_GEMINI ?  3 : level == EConstellation.XZ_CANCER ?  4 : level == EConstellation.XZ_LEO ?  5 :
                level == EConstellation.XZ_VIRGO ?  6 : level == EConstellation.XZ_LIBRA ?  7 : level == EConstellation.XZ_SCORPIO ?  8 :
                level == EConstellation.XZ_SAGITTARIUS ?  9 : level == EConstellation.XZ_CAPRICORN ?  10 : level == EConstellation.XZ_AQUARIUS ?  11 :
                level == EConstellation.XZ_PISCES ?  12 : 1;
    }

    /**
     * Inverse of toInt for 1 through 12. Zero, negative or larger numbers all map to XZ_ARIES. A
     * null Integer throws NullPointerException when unboxed for the first comparison.
     */
    public static EConstellation toEnum(Integer level) {
        return level == 1 ? EConstellation.XZ_ARIES : level == 2 ? EConstellation.XZ_TAURUS : level == 3 ? EConstellation.XZ_GEMINI : level == 4 ? EConstellation.XZ_CANCER
                : level == 5 ? EConstellation.XZ_LEO : level == 6 ? EConstellation.XZ_VIRGO : level == 7 ? EConstellation.XZ_LIBRA : level == 8 ? EConstellation.XZ_SCORPIO
                : level == 9 ? EConstellation.XZ_SAGITTARIUS : level == 10 ? EConstellation.XZ_CAPRICORN : level == 11 ? EConstellation.XZ_AQUARIUS : level == 12 ? EConstellation.XZ_PISCES : EConstellation.XZ_ARIES;
    }

    /**
     * Returns one fixed label per sign. It returns null for a null argument, unlike the numeric
     * lookups, which default to the first sign.
     */
    public static String toString(EConstellation level) {
        return level == EConstellation.XZ_ARIES ? "白羊座" : level == EConstellation.XZ_TAURUS ? "金牛座" :
                level == EConstellation.XZ_GEMINI ? "双子座" : level == EConstellation.XZ_CANCER ? "巨蟹座" : level == EConstellation.XZ_LEO ? "狮子座" :
                        level == EConstellation.XZ_VIRGO ? "处女座" : level == EConstellation.XZ_LIBRA ? "天秤座" : level == EConstellation.XZ_SCORPIO ? "天蝎座" :
                                level == EConstellation.XZ_SAGITTARIUS ? "射手座" : level == EConstellation.XZ_CAPRICORN ? "摩羯座" : level == EConstellation.XZ_AQUARIUS ? "水瓶座" :
                                        level == EConstellation.XZ_PISCES ? "双鱼座" : null;
    }
}
