/*
 * Converts EPayGateway values to integer codes and back. The codes run 1 to 5 and then jump to 8
 * for GATEWAY_WALLET, and both directions fall back to ALIPAY_MOBILE and its code 1.
 */
package co.tormefen.rent.pojo.enums.utils;

import co.tormefen.rent.pojo.enums.EPayGateway;

public class EPayGatewayUtil {

	public static Integer toInt(EPayGateway enumValue) {
		return  enumValue == EPayGateway.ALIPAY_MOBILE ? 1
				: enumValue == EPayGateway.ALIPAY_PC ? 2
                : enumValue == EPayGateway.ALIPAY_WAP ? 3
                : enumValue == EPayGateway.IOS_IAP ? 4
                : enumValue == EPayGateway.UNION_MOBILE ? 5
                : enumValue == EPayGateway.GATEWAY_WALLET ? 8 : 1;
	}

	/**
	 * Codes 6, 7 and any other unlisted number decode as ALIPAY_MOBILE.
	 */
	public static EPayGateway toEnum(Integer intValue) {
		return intValue == 1 ? EPayGateway.ALIPAY_MOBILE
				: intValue == 2 ? EPayGateway.ALIPAY_PC
                : intValue == 3 ? EPayGateway.ALIPAY_WAP
                : intValue == 4 ? EPayGateway.IOS_IAP
                : intValue == 5 ? EPayGateway.UNION_MOBILE
                : intValue == 8 ? EPayGateway.GATEWAY_WALLET : EPayGateway.ALIPAY_MOBILE;
	}

}
