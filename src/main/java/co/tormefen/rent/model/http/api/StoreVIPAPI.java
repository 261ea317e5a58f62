/*
 * Buys VIP through "store/vip.json" with an empty BaseParams and returns use_coins and left_coins
 * from the reply as a StoreVipResultModel. A null body or any read failure yields null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreVipResultModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreVIPAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "store/vip.json";

    public StoreVIPAPI(Context context) {
        super(context);
    }

    public StoreVipResultModel buy() {
        // A new BaseParams is passed because this request takes no caller input.
        String content = requestPost(new BaseParams(), true, "POST", null);
        return parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        // Nothing is added, so the body is sent as the base class built it.
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        if (pJson == null) {
            return null;
        } else {
            StoreVipResultModel model = new StoreVipResultModel();
            try {
                // Absent keys keep the model's defaults. A single count that getInt cannot read
                // makes the whole result null.
                if (pJson.has("use_coins"))
                    model.use_coins = pJson.getInt("use_coins");
                if (pJson.has("left_coins"))
                    model.left_coins = pJson.getInt("left_coins");
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
            return (T) model;
        }
    }
}
