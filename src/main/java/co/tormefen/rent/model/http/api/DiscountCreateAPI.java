/*
 * Submits a discount code with a POST to discounts/create.json, passing true as the second
 * requestPost argument. Only a non-null code is put into the body. create returns nothing and
 * doParse always yields null, so no response data reaches the caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DiscountCreateParams;

import org.json.JSONObject;

public class DiscountCreateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "discounts/create.json";

    public DiscountCreateAPI(Context pContext) {
        super(pContext);
    }

    public void create(DiscountCreateParams pParams) {

        String responseJObj = requestPost(pParams, true, "POST", null);

        // The parsed value is discarded.
        parseResponse(responseJObj);

    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {

        // Unlike DeviceRegisterAPI, a missing body or missing params returns null here instead of
        // the body.
        if (pJSONObject == null || pParams == null) {
            return null;
        }

        DiscountCreateParams params = (DiscountCreateParams) pParams;

        try {
            // The code is the only field sent; when it is null, no field is added.
            if (params.code != null) {
                pJSONObject.put("code", params.code);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        return null;
    }
}
