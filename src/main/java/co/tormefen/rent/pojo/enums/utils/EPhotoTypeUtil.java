/*
 * Converts EPhotoType values to codes 1 to 4 and back, with TYPE_PHOTO as code 1 and as the
 * fallback in both directions.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EPhotoType;

import java.io.Serializable;

public class EPhotoTypeUtil implements Serializable{

	
	public static Integer toInt(EPhotoType level){
		return  level == EPhotoType.TYPE_PHOTO ? 1
				: level == EPhotoType.TYPE_AVATAR ? 2
				: level == EPhotoType.TYPE_BG ? 3
				: level == EPhotoType.TYPE_FACE ? 4 : 1;
	}
	
	/**
	 * A null Integer throws NullPointerException on unboxing; any other unknown code gives
	 * TYPE_PHOTO.
	 */
	public static EPhotoType toEnum(Integer level){
		return  level == 1 ? EPhotoType.TYPE_PHOTO
				: level == 2 ? EPhotoType.TYPE_AVATAR
				: level == 3 ? EPhotoType.TYPE_BG
				: level == 4 ? EPhotoType.TYPE_FACE  : EPhotoType.TYPE_PHOTO;
	}

}
