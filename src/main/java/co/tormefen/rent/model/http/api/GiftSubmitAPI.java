/*
 * Posts a gift's name and brand to "gifts/submit.json". submitGift passes the reply through
 * parseResponse but drops the result. doParse always returns null, so nothing from the reply
 * reaches the caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.GiftSubmitMethodParams;

import org.json.JSONObject;

public class GiftSubmitAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "gifts/submit.json";

    public GiftSubmitAPI(Context mContext) {
        super(mContext);
    }

    public void submitGift(GiftSubmitMethodParams params) {
        parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        if (paramsJSON != null && mParams != null) {
            GiftSubmitMethodParams params = (GiftSubmitMethodParams) mParams;

            try {
                // A failing put is only printed. Keys added before the failure stay in the JSON,
                // and the JSON is still returned.
                if (params.name != null) {
                    paramsJSON.put("name", params.name);
                }

                if (params.brand != null) {
                    paramsJSON.put("brand", params.brand);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        return null;
    }
}
