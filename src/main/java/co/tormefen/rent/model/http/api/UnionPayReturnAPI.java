/*
 * Reports a UnionPay return by posting the order number to "pay/union/return.json". send fires the
 * request and does not use the response.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.UnionPayReturnMethodParams;

import org.json.JSONObject;

/**
 * 银联回调 模块
 */
public class UnionPayReturnAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "pay/union/return.json";

    public UnionPayReturnAPI(Context context) {
        super(context);
    }

    public void send(UnionPayReturnMethodParams params) {
        // The returned response string is dropped without going to parseResponse, so nothing from
        // the reply reaches the caller.
        requestPost(params, true, "POST", null);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        UnionPayReturnMethodParams dto = (UnionPayReturnMethodParams) t;
        try {
            // The DTO field chongai_order_no is sent under the key "order_no".
            if (dto.chongai_order_no != null)
                pParams.put("order_no", dto.chongai_order_no);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        return null;
    }
}
