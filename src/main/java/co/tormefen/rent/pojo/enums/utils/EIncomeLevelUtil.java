/*
 * Converts the income-level enum to integer codes, reads a numeric code back into an enum, and
 * converts between the enum and fixed display labels. toInt and stringToInt produce codes stepped
 * by ten, 10 through 50, while toEnum reads the values 1 through 5.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EIncomeLevel;

public class EIncomeLevelUtil {
    /**
     * Steps by ten, so THREE_30_50 gives 30. A null or unlisted value gives 1.
     */
    public static Integer toInt(EIncomeLevel enumValue) {
        return (enumValue == EIncomeLevel.ONE_0_10) ? 10 :
                ((enumValue == EIncomeLevel.TWO_10_30) ? 20 :
                        ((enumValue == EIncomeLevel.THREE_30_50) ? 30 :
                                ((enumValue == EIncomeLevel.FOUR_50_100) ? 40 :
                                        ((enumValue == EIncomeLevel.FIVE_100_PLUS) ? 50 : 1))));
    }

    public static EIncomeLevel toEnum(Integer intValue) {
        // Reads 1 through 5 in band order. Any other number maps to ONE_0_10, and null throws on
        // unboxing.
        return intValue == 1 ? EIncomeLevel.ONE_0_10 :
                (intValue == 2 ? EIncomeLevel.TWO_10_30 : (intValue == 3 ? EIncomeLevel.THREE_30_50 :
                        (intValue == 4 ? EIncomeLevel.FOUR_50_100 :
                                (intValue == 5 ? EIncomeLevel.FIVE_100_PLUS : EIncomeLevel.ONE_0_10))));
    }
    public static String toString(EIncomeLevel enumValue) {
        return enumValue == EIncomeLevel.ONE_0_10 ? "10万以下" : enumValue == EIncomeLevel.TWO_10_30 ? "10-30万" :
                enumValue == EIncomeLevel.THREE_30_50 ? "30-50万" : enumValue == EIncomeLevel.FOUR_50_100 ? "50-100万" :
                        enumValue == EIncomeLevel.FIVE_100_PLUS ? "100万以上" : null;
    }
    public static Integer stringToInt(String name) {
        // Accepts exactly the labels toString produces, giving the same 10-through-50 codes as
        // toInt. Unknown text returns null, and a null name throws NullPointerException.
        return name.equals("10万以下") ? Integer.valueOf(10) : name.equals("10-30万") ? Integer.valueOf(20) : name.equals("30-50万")
                ? Integer.valueOf(30) : name.equals("50-100万") ? Integer.valueOf(40) : name.equals("100万以上") ? Integer.valueOf(50) : null;
    }
}
