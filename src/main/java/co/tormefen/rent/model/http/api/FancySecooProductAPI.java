/*
 * Marks a product with a POST to secoo/products/fancy.json, passing true as the second requestPost
 * argument, or reverses the mark by sending is_cancel. The body carries product_id and is_cancel,
 * each only when it is non-null. doParse always yields null, so fancy returns nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.FancySecooProductParams;

import org.json.JSONObject;

public class FancySecooProductAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/products/fancy.json";

    public FancySecooProductAPI(Context pContext) {
        super(pContext);
    }

    public void fancy(FancySecooProductParams pParams) {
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

        if (pJSONObject == null || pParams == null) {
            return null;
        }

        FancySecooProductParams params = (FancySecooProductParams) pParams;

        try {
            if (params.product_id != null) {
                pJSONObject.put("product_id", params.product_id);
            }

            // is_cancel is copied as given; when it is null, the key is left out entirely.
            if (params.is_cancel != null) {
                pJSONObject.put("is_cancel", params.is_cancel);
            }

        } catch (Exception pE) {
            pE.printStackTrace();
            // Unlike the other report APIs here, a put failure returns null rather than a partly
            // filled body.
            return null;
        }
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        return null;
    }
}
