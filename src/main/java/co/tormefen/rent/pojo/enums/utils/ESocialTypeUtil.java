/*
 * Converts ESocialType values to codes 1 to 7 and back through two chains that list the same pairs
 * in the same order.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.ESocialType;

public class ESocialTypeUtil {

	public static Integer toInt(ESocialType enumValue) {
		return  enumValue == ESocialType.SINA_WEIBO ? 1
				: enumValue == ESocialType.QZONE ? 2
                : enumValue == ESocialType.TECENT_WEIBO ? 3
                : enumValue == ESocialType.WEIXIN ? 4
                : enumValue == ESocialType.RENREN ? 5
                : enumValue == ESocialType.DOUBAN ? 6
                : enumValue == ESocialType.WEIXIN_MP ? 7 : 1;
	}

	/**
	 * Codes outside 1 to 7 decode as SINA_WEIBO, and toInt gives 1 for null or unlisted values, so
	 * unknown input ends as SINA_WEIBO either way.
	 */
	public static ESocialType toEnum(Integer intValue) {
		return intValue == 1 ? ESocialType.SINA_WEIBO
				: intValue == 2 ? ESocialType.QZONE
                : intValue == 3 ? ESocialType.TECENT_WEIBO
                : intValue == 4 ? ESocialType.WEIXIN
                : intValue == 5 ? ESocialType.RENREN
                : intValue == 6 ? ESocialType.DOUBAN
                : intValue == 7 ? ESocialType.WEIXIN_MP : ESocialType.SINA_WEIBO;
	}

}
