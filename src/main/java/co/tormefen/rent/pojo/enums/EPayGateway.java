/*
 * Payment gateways, used as StoreOrderMethodParams.action_type.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum EPayGateway implements Serializable {
    ALIPAY_MOBILE,
    ALIPAY_PC,
    ALIPAY_WAP,
    IOS_IAP,
    UNION_MOBILE,
    GATEWAY_WALLET
}
