/*
 * Converts EPostSignStatus values to codes 0 to 3 and back with matching chained lookups.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EPostSignStatus;

public class EPostSignStatusUtil {

	/**
	 * A null or unlisted status encodes as 1, which toEnum reads back as SIGNED; an unknown code
	 * decodes as UN_SIGNED.
	 */
	public static Integer toInt(EPostSignStatus enumValue) {
		return  enumValue == EPostSignStatus.UN_SIGNED ? 0
				: enumValue == EPostSignStatus.SIGNED ? 1
                : enumValue == EPostSignStatus.FINISHED ? 2
                : enumValue == EPostSignStatus.REFUSED ? 3 : 1;
	}

	public static EPostSignStatus toEnum(Integer intValue) {
		return intValue == 0 ? EPostSignStatus.UN_SIGNED
				: intValue == 1 ? EPostSignStatus.SIGNED
                : intValue == 2 ? EPostSignStatus.FINISHED
                : intValue == 3 ? EPostSignStatus.REFUSED : EPostSignStatus.UN_SIGNED;
	}


}
