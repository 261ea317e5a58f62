/*
 * Encodes ESnsActionType as 2 for SHARE_PROFILE and 3 for SHARE_POST and decodes it back;
 * SHARE_PROFILE and its code 2 are the fallback in both directions.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ESnsActionType;

public class ESnsActionTypeUtil {

	public static Integer toInt(ESnsActionType enumValue) {
		return  enumValue == ESnsActionType.SHARE_PROFILE ? 2
				: enumValue == ESnsActionType.SHARE_POST ? 3 : 2;
	}
	
	public static ESnsActionType toEnum(Integer intValue) {
		return intValue == 2 ? ESnsActionType.SHARE_PROFILE
				: intValue == 3 ? ESnsActionType.SHARE_POST : ESnsActionType.SHARE_PROFILE;
	}

}
