/*
 * Order parameters: a JSON array of orders, the EPayGateway chosen as action_type, and an optional
 * payment amount. It also defines string constants for product identifiers.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EPayGateway;

import org.json.JSONArray;

//订单数据
public class StoreOrderMethodParams extends BaseParams {

    /**
     * This constant and CHARGE_FUND end with a dot, unlike the four COINS constants, which are
     * complete dotted names.
     */
    public static final String DYNAMIC_PRODUCT_ID = "rent.tormefen.spoil.trust.";

    public static final String CHARGE_FUND = "rent.tormefen.spoil.fund.";

    public static final String COINS_L1 = "co.tormefen.rent.coins_l1";

    public static final String COINS_L2 = "co.tormefen.rent.coins_l2";

    public static final String COINS_L3 = "co.tormefen.rent.coins_l3";

    public static final String COINS_L4 = "co.tormefen.rent.coins_l4";

    public JSONArray orders;

    public EPayGateway action_type;

    /**
     * The explicit null matches the default for a Float field. Unboxing it before a check throws
     * NullPointerException.
     */
    public Float payment_amount = null;
}
