/*
 * Converts ESchool values to codes 1 to 5, back again, and to a localized label read from Android
 * string resources. Code 0 and NONE are the defaults for anything unlisted, so NONE round-trips
 * through 0.
 */
package co.tormefen.rent.pojo.enums.utils;

import android.content.Context;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.enums.ESchool;

public class ESchoolUtil {

	public static Integer toInt(ESchool enumValue) {
		return  enumValue == ESchool.HIGH_SCHOOL ? 1
				: enumValue == ESchool.COLLEAGE ? 2
                : enumValue == ESchool.BACHELOR ? 3
                : enumValue == ESchool.MASTER ? 4
                : enumValue == ESchool.DOCTOR ? 5 : 0;
	}

	public static ESchool toEnum(Integer intValue) {
		return intValue == 1 ? ESchool.HIGH_SCHOOL
				: intValue == 2 ? ESchool.COLLEAGE
                : intValue == 3 ? ESchool.BACHELOR
                : intValue == 4 ? ESchool.MASTER : intValue == 5 ? ESchool.DOCTOR : ESchool.NONE;
	}

	/**
	 * A Context is dereferenced only when the value is listed, because getString runs only in the
	 * matching branch; NONE, null or any other value returns null without touching the context.
	 */
	public static String toString(ESchool enumValue,Context context) {
		return enumValue == ESchool.HIGH_SCHOOL ? context.getString(R.string.senior)
				: enumValue == ESchool.COLLEAGE ? context.getString(R.string.specialist)
                : enumValue == ESchool.BACHELOR ? context.getString(R.string.undergraduate)
                : enumValue == ESchool.MASTER ? context.getString(R.string.master)
                : enumValue == ESchool.DOCTOR ? context.getString(R.string.doctor) : null;
	}
	
}
