/*
 * Creates a payment order by posting orders, gateway and amount to "payments" and reading the
 * created order back. doParse copies order fields from the reply's "data" object, and the order
 * string from "meta", into a StoreOrderModel. A missing key just leaves that field unset, but a
 * failure on any read makes the whole result null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreOrderModel;
import co.tormefen.rent.pojo.dto.StoreOrderMethodParams;
import co.tormefen.rent.pojo.enums.utils.EPayGatewayUtil;

import org.json.JSONObject;

/**
 * 创建订单
 */
public class StoreOrderAPI extends BaseAPI {

    public StoreOrderAPI(Context context) {
        super(context);
    }

    public StoreOrderModel buy(StoreOrderMethodParams params) {
        String content = requestPost(params, true, "POST", null);
        return parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        // The path is returned as a literal rather than from a field, as the sibling APIs do.
        return "payments";
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        StoreOrderMethodParams dto = (StoreOrderMethodParams) t;
        try {
            if (dto.orders != null)
                pParams.put("orders", dto.orders);
            // The DTO's action_type is translated by EPayGatewayUtil.toInt and sent under
            // "gateway", so the server receives the integer form.
            if (dto.action_type != null)
                pParams.put("gateway", EPayGatewayUtil.toInt(dto.action_type));
            if (dto.payment_amount != null)
                pParams.put("payment_amount", dto.payment_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        if (pJson == null) {
            return null;
        } else {
            StoreOrderModel model = null;
            try {
                model = new StoreOrderModel();
                // Each field re-fetches "data" and checks its own key, so a reply with only some
                // keys fills just those. A "data" value that is not an object throws and nulls the
                // model.
                if (pJson.has("data") && pJson.getJSONObject("data").has("feature_id"))
                    model.feature_id = pJson.getJSONObject("data").getString("feature_id");
                if (pJson.has("data") && pJson.getJSONObject("data").has("order_no"))
                    model.order_no = pJson.getJSONObject("data").getString("order_no");
                if (pJson.has("data") && pJson.getJSONObject("data").has("total_fee"))
                    model.total_fee = pJson.getJSONObject("data").getDouble("total_fee");
                if (pJson.has("data") && pJson.getJSONObject("data").has("order_name_cn"))
                    model.order_name_cn = pJson.getJSONObject("data").getString("order_name_cn");
                if (pJson.has("data") && pJson.getJSONObject("data").has("order_name_en"))
                    model.order_name_en = pJson.getJSONObject("data").getString("order_name_en");
                // Only "meta" itself is tested, so a "meta" object lacking "order_string" throws
                // and the whole model becomes null.
                if (pJson.has("meta"))
                    model.order_info_str = pJson.getJSONObject("meta").getString("order_string");
                // A "data" object without "ptn" (a gateway that uses none) leaves it null.
                if (pJson.has("data") && pJson.getJSONObject("data").has("ptn"))
                    model.ptn = pJson.getJSONObject("data").getString("ptn");
                // pay_url is read last. A failure at any earlier step means it is never reached,
                // since the catch replaces the model with null.
                if (pJson.has("data") && pJson.getJSONObject("data").has("pay_url"))
                    model.pay_url = pJson.getJSONObject("data").getString("pay_url");
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
            return (T) model;
        }
    }
}
