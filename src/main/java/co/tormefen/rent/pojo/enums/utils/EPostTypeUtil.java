/*
 * Converts EPostType values to integer codes and back. Codes 1 to 8 cover the first eight values,
 * then the codes jump to 50 and 51 for TITLE and TITLE_PIC.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EPostType;

public class EPostTypeUtil {

	/**
	 * Code 1 belongs to DATING_PAY and is also the result for null or an unlisted value.
	 */
	public static Integer toInt(EPostType enumValue) {
		return enumValue == EPostType.DATING_PAY ? 1
				: enumValue == EPostType.DATING_EARN ? 2
                : enumValue == EPostType.GIFT_SEND ? 3
                : enumValue == EPostType.GIFT_RECV ? 4
                : enumValue == EPostType.GOOD ? 5
                : enumValue == EPostType.REGISTER ? 6
                : enumValue == EPostType.LOGIN ? 7
                : enumValue == EPostType.UPLOAD_PHOTO ? 8
                : enumValue == EPostType.TITLE ? 50
                : enumValue == EPostType.TITLE_PIC ? 51 : 1;
	}

	/**
	 * Any code not listed, such as 9 or 49, decodes as DATING_PAY; a null Integer throws
	 * NullPointerException on unboxing.
	 */
	public static EPostType toEnum(Integer intValue) {
		return intValue == 1 ? EPostType.DATING_PAY
				: intValue == 2 ? EPostType.DATING_EARN
				: intValue == 3 ? EPostType.GIFT_SEND
                : intValue == 4 ? EPostType.GIFT_RECV
                : intValue == 5 ? EPostType.GOOD
                : intValue == 6 ? EPostType.REGISTER
                : intValue == 7 ? EPostType.LOGIN
                : intValue == 8 ? EPostType.UPLOAD_PHOTO
                : intValue == 50 ? EPostType.TITLE
                : intValue == 51 ? EPostType.TITLE_PIC : EPostType.DATING_PAY;
	}



}
