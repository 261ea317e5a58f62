/*
 * Posts a purchase request for one asset to the features path. The reply goes to parseResponse and
 * is dropped, and doParse returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;

import org.json.JSONObject;

/**
 * 购买接口
 */
public class AssetPurchaseAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "features";

    public AssetPurchaseAPI(Context context) {
        super(context);
    }

    public void buy(AssetPurchaseMethodParams params) {
        String response = requestPost(params, true, "POST", null);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // A null input gives null, not the unchanged object, unlike the tip and push APIs.
        if (jsonObject == null || param == null) {
            return null;
        }
        AssetPurchaseMethodParams params = (AssetPurchaseMethodParams)param;
        try {
            //购买的物品
            if (params.asset_id != null) {
                // The asset_id from the params is sent under the key asset_key.
                jsonObject.put("asset_key", params.asset_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
