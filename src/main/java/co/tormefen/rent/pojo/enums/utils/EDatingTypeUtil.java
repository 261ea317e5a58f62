/*
 * Converts the dating-type enum among three forms: an integer code from 1 to 9, a localized
 * display string read from Android string resources, and back again. Unmatched values become 0 or
 * NONE in the numeric paths, null in toString, and NONE in the string parse. The two Context-based
 * methods need a live Context because labels are resolved at call time, so parsed results depend
 * on the current locale.
 */
package co.tormefen.rent.pojo.enums.utils;

import android.content.Context;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.enums.EDatingType;

import java.io.Serializable;

public class EDatingTypeUtil implements Serializable {
    /**
     * OTHER is 1, DINNER is 2, and so on up to COFFEE at 9. NONE, null or any unlisted value gives
     * 0, which toEnum(int) turns back into NONE, so NONE round-trips through 0.
     */
    public static Integer toInt(EDatingType enumValue) {
        return (enumValue == EDatingType.OTHER) ? 1 :
                ((enumValue == EDatingType.DINNER) ? 2 :
                        ((enumValue == EDatingType.MOVIE) ? 3 :
                                ((enumValue == EDatingType.SING) ? 4 :
                                        ((enumValue == EDatingType.DRINK) ? 5 :
                                                ((enumValue == EDatingType.GAME) ? 6 :
                                                        (enumValue == EDatingType.SPORT) ? 7 :
                                                                ((enumValue == EDatingType.TRAVEL) ? 8 :
                                                                        ((enumValue == EDatingType.COFFEE) ? 9 : 0)))))));
    }

    /**
     * Takes a primitive int, so unlike the other lookups here it cannot receive null. Codes 1
     * through 9 select a type, and every other code, such as 0 or 10, gives NONE.
     */
    public static EDatingType toEnum(int intValue) {
        return (intValue == 1) ? EDatingType.OTHER :
                ((intValue == 2) ? EDatingType.DINNER :
                        ((intValue == 3) ? EDatingType.MOVIE :
                                ((intValue == 4) ? EDatingType.SING :
                                        ((intValue == 5) ? EDatingType.DRINK :
                                                ((intValue == 6) ? EDatingType.GAME :
                                                        (intValue == 7) ?  EDatingType.SPORT :
                                                                ((intValue == 8) ? EDatingType.TRAVEL :
                                                                        ((intValue == 9 ? EDatingType.COFFEE : EDatingType.NONE))))))));
    }

    /**
     * Looks up the resource string for the type through the supplied Context. OTHER maps to the
     * no_limit_dating resource. NONE or null returns null, and a null Context throws
     * NullPointerException for any non-null type.
     */
    public static String toString(EDatingType enumValue, Context context) {
        return (enumValue == EDatingType.TRAVEL) ? context.getString(R.string.travel) :
                ((enumValue == EDatingType.MOVIE) ? context.getString(R.string.watching_movies) :
                        ((enumValue == EDatingType.GAME) ? context.getString(R.string.playgame) :
                                ((enumValue == EDatingType.SING) ? context.getString(R.string.sing) :
                                        ((enumValue == EDatingType.DRINK) ? context.getString(R.string.have_drink) :
                                                ((enumValue == EDatingType.DINNER) ? context.getString(R.string.have_dinner) :
                                                        ((enumValue == EDatingType.SPORT) ? context.getString(R.string.sport) :
                                                                ((enumValue == EDatingType.OTHER) ? context.getString(R.string.no_limit_dating) :
                                                                        ((enumValue == EDatingType.COFFEE) ? context.getString(R.string.drink_coffee) : null))))))));
    }

    /**
     * Compares the given text against each resource label in turn, with DINNER checked first, so
     * if two resources held identical text the earlier check would win. A null value matches
     * nothing because equals on a non-null label returns false, giving NONE.
     */
    public static EDatingType toEnum(String value, Context context) {
        return (context.getString(R.string.have_dinner).equals(value)) ? EDatingType.DINNER :
                ((context.getString(R.string.watching_movies).equals(value)) ? EDatingType.MOVIE :
                        ((context.getString(R.string.sing).equals(value)) ? EDatingType.SING :
                                ((context.getString(R.string.travel).equals(value)) ? EDatingType.TRAVEL :
                                        ((context.getString(R.string.playgame).equals(value)) ? EDatingType.GAME :
                                                ((context.getString(R.string.sport).equals(value)) ? EDatingType.SPORT :
                                                        ((context.getString(R.string.have_drink).equals(value)) ? EDatingType.DRINK :
                                                                ((context.getString(R.string.no_limit_dating).equals(value)) ? EDatingType.OTHER :
                                                                        ((context.getString(R.string.drink_coffee).equals(value)) ? EDatingType.COFFEE : EDatingType.NONE))))))));
    }
}
