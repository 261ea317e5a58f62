/*
 * Converts ESocialBindStatus values to codes 0, 1 and 2 and back. UN_BIND and code 0 are the
 * fallback both ways, so an unknown code or a null status ends as UN_BIND.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ESocialBindStatus;

public class ESocialBindStatusUtil {

	public static Integer toInt(ESocialBindStatus enumValue) {
		return  enumValue == ESocialBindStatus.UN_BIND ? 0
				: enumValue == ESocialBindStatus.BINDED ? 1
                : enumValue == ESocialBindStatus.EXPIRED ? 2 : 0;
	}

	public static ESocialBindStatus toEnum(Integer intValue) {
		return intValue == 0 ? ESocialBindStatus.UN_BIND
				: intValue == 1 ? ESocialBindStatus.BINDED
                : intValue == 2 ? ESocialBindStatus.EXPIRED : ESocialBindStatus.UN_BIND;
	}

}
