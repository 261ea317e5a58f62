/*
 * Fetches discount codes with a POST of empty base params, passing true as the second requestPost
 * argument, and returns only the first code as a map. doParse reads the "codes" array and puts
 * "id" as an int and "code" as a string into the map, each only when it is present and not JSON
 * null. It returns null when the array is missing, null or empty, or when parsing fails.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountCodesAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "discount-codes/index.json";

    public DiscountCodesAPI(Context pContext) {
        super(pContext);
    }

    public Map<String, Object> getDiscountCode() {
        String responseJObj = requestPost(new BaseParams(), true, "POST", null);

        return (Map<String, Object>) parseResponse(responseJObj);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            return null;
        }

        // Stays null when "codes" is missing or JSON null, so that case returns null just like an
        // empty array.
        Map<String, Object> retMap = null;

        try {
            if (pJSONObject.has("codes") && !pJSONObject.isNull("codes")) {
                JSONArray discounts = pJSONObject.getJSONArray("codes");

                if (discounts == null || discounts.length() == 0) {
                    return null;
                }

                // Only the first entry is read; for [{"id":5,"code":"A"},{"id":6,"code":"B"}] the
                // result is {id=5, code=A}.
                JSONObject d = discounts.getJSONObject(0);

                if (d == null) {
                    return null;
                } else {
                    retMap = new HashMap<String, Object>();

                    if (d.has("id") && !d.isNull("id")) {
                        // getInt throws on a non-numeric id, which lands in the catch and makes
                        // the method return null.
                        retMap.put("id", d.getInt("id"));
                    }

                    if (d.has("code") && !d.isNull("code")) {
                        LogUtils.SystemOut("---- 优惠码 ＝ " + d.getString("code"));
                        retMap.put("code", d.getString("code"));
                    }
                }
            }

            return (T) retMap;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }
}
