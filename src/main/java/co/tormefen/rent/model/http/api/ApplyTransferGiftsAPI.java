/*
 * Posts the chosen gift ids to account/gifts/apply-transfer.json and discards the parsed reply;
 * doParse reads nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.ApplyTransferGiftsParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换礼品
 */
public class ApplyTransferGiftsAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "account/gifts/apply-transfer.json";

    public ApplyTransferGiftsAPI(Context context) {
        super(context);
    }

    public void apply(ApplyTransferGiftsParams params) {
        String response = requestPost(params, true, "POST", null);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // A null input yields null rather than the unchanged object.
        if (jsonObject == null || param == null) {
            return null;
        }
        ApplyTransferGiftsParams params = (ApplyTransferGiftsParams)param;
        try {
            //礼品id列表
            if (params.ids != null) {
                // The ids value is wrapped in a JSONArray, so ids 3 and 7 go out as "ids": [3,7].
                // An empty list still sends an empty array, while null leaves the key out.
                JSONArray jsonArray = new JSONArray(params.ids);
                jsonObject.put("ids", jsonArray);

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
