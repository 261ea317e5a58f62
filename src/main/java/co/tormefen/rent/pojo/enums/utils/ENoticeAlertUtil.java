/*
 * Converts ENoticeAlert values to integer codes 0 to 3 and back with two chained lookups that must
 * stay in step when a value is added.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ENoticeAlert;

public class ENoticeAlertUtil {

	/**
	 * A null or unlisted value yields 1, which toEnum reads back as ONLY_BACKGROUND.
	 */
	public static Integer toInt(ENoticeAlert enumValue) {
		return enumValue == ENoticeAlert.NO_NOTICE ? 0
				: enumValue == ENoticeAlert.ONLY_BACKGROUND ? 1
						: enumValue == ENoticeAlert.ONLY_FORGROUND ? 2
								: enumValue == ENoticeAlert.BOTH ? 3 : 1;
	}

	public static ENoticeAlert toEnum(Integer intValue) {
		return intValue == 0 ? ENoticeAlert.NO_NOTICE
				: intValue == 1 ? ENoticeAlert.ONLY_BACKGROUND
						: intValue == 2 ? ENoticeAlert.ONLY_FORGROUND
								: intValue == 3 ? ENoticeAlert.BOTH : ENoticeAlert.NO_NOTICE;
	}

}
