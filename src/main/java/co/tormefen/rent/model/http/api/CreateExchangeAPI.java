/*
 * Submits an exchange request for a feature by POSTing its feature_id to
 * "account/fund/exchange/create.json". create builds the body through prepareAPIParams and
 * discards the parsed response, since doParse always returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.CreateExchangeParams;

import org.json.JSONObject;

/**
 * 创建兑换申请
 */
public class CreateExchangeAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/fund/exchange/create.json";

    public CreateExchangeAPI(Context context) {
        super(context);
    }

    public void create(CreateExchangeParams params) {
        String responseText = this.requestPost(params, true, "POST", null);
        this.parseResponse(responseText);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        // Without params the body is null instead of an empty object. A null feature_id still
        // returns the object, without that key.
        if (jsonObject == null || params == null) {
            return null;
        }

        CreateExchangeParams realParams = (CreateExchangeParams) params;
        try {
            if (realParams.feature_id != null) {
                jsonObject.put("feature_id", realParams.feature_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // Nothing from the reply is read, so create gives the caller no confirmation data.
        return null;
    }

}
