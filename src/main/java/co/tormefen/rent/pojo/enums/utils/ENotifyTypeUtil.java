/*
 * Translates ENotifyType values to integer codes and back; the two chains list the same pairs in
 * the same order, so a new value needs an entry in both.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ENotifyType;

public class ENotifyTypeUtil {

	/**
	 * The codes are not contiguous: 100 to 106, then 108, 30 and 32. A null or unlisted value
	 * gives 1, which toEnum does not list, so it decodes as NOTIFY_DIALOG.
	 */
	public static Integer toInt(ENotifyType enumValue) {
		return  enumValue == ENotifyType.NOTIFY_DIALOG ? 100
				: enumValue == ENotifyType.MAIN_PAGE ? 101
                : enumValue == ENotifyType.CHAT_PAGE ? 102
                : enumValue == ENotifyType.WEB_VIEW_1 ? 103
                : enumValue == ENotifyType.WEB_VIEW_2 ? 104
                : enumValue == ENotifyType.NO_RESPONSD ? 105
                : enumValue == ENotifyType.SETTING_PAGE ? 106
				: enumValue == ENotifyType.VIDEO_AUTH ? 108
				: enumValue == ENotifyType.SEND_HONGBAO ? 30
				: enumValue == ENotifyType.FREE_BUY ? 32 : 1;
	}

	/**
	 * A null argument throws NullPointerException, because the first comparison unboxes it.
	 */
	public static ENotifyType toEnum(Integer intValue) {
		return intValue == 100 ? ENotifyType.NOTIFY_DIALOG
				: intValue == 101 ? ENotifyType.MAIN_PAGE
                : intValue == 102 ? ENotifyType.CHAT_PAGE
                : intValue == 103 ? ENotifyType.WEB_VIEW_1
                : intValue == 104 ? ENotifyType.WEB_VIEW_2
                : intValue == 105 ? ENotifyType.NO_RESPONSD
                : intValue == 106 ? ENotifyType.SETTING_PAGE
				: intValue == 108 ? ENotifyType.VIDEO_AUTH
				: intValue == 30 ? ENotifyType.SEND_HONGBAO
				: intValue == 32 ? ENotifyType.FREE_BUY : ENotifyType.NOTIFY_DIALOG;
	}

}
