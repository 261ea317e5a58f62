/*
 * Encodes EPhotoLevel as 0 for PUBLIC and 1 for VIP_ONLY and decodes it back; anything unmatched,
 * including a null enum, falls back to PUBLIC.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EPhotoLevel;

public class EPhotoLevelUtil {
	
	public static Integer toInt(EPhotoLevel enumValue) {
		return  enumValue == EPhotoLevel.PUBLIC ? 0
				: enumValue == EPhotoLevel.VIP_ONLY ? 1 : 0;
	}
	
	public static EPhotoLevel toEnum(Integer intValue) {
		return intValue == 0 ? EPhotoLevel.PUBLIC
				: intValue == 1 ? EPhotoLevel.VIP_ONLY : EPhotoLevel.PUBLIC;
	}

}
