/*
 * Requests a hongbao for an activity from "hongbao/create.json" and returns the granted amount in
 * a map. create chains requestPost into parseResponse. prepareAPIParams sends only activity_id,
 * and doParse reads the "money" field of the reply's "hongbao" object.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.HongBaoCreateParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HongBaoCreateAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "hongbao/create.json";

    public HongBaoCreateAPI(Context mContext) {
        super(mContext);
    }

    public Map<String, Object> create(HongBaoCreateParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject apiParams, T methodParams) {
        // Null JSON or null params yields null; otherwise activity_id is added only when non-null.
        if (apiParams != null && methodParams != null) {
            HongBaoCreateParams params = (HongBaoCreateParams) methodParams;

            try {
                if (params.activity_id != null) {
                    apiParams.put("activity_id", params.activity_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            apiParams = null;
        }

        return apiParams;
    }

    @Override
    protected <T> T doParse(JSONObject responseJson) {
        Map<String, Object> result = null;
        // There are three outcomes. No usable "hongbao" object gives null. An object without a
        // usable "money" gives an empty map. Otherwise the map holds "money" as a Double, so
        // {"hongbao":{"money":2.5}} gives {money=2.5}.
        if (responseJson != null) {
            try {
                if (responseJson.has("hongbao") && !responseJson.isNull("hongbao")) {
                    JSONObject hongbaoJson = responseJson.getJSONObject("hongbao");
                    result = new HashMap<>();

                    if (hongbaoJson.has("money") && !hongbaoJson.isNull("money")) {
                        result.put("money", hongbaoJson.getDouble("money"));
                    }
                }

                // When no exception occurs, this return covers both the null case and the map
                // case. Only a caught exception reaches the reset to null below.
                return (T) result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = null;
        }
        return (T) result;
    }
}
