/*
 * Lists hongbao activities one page at a time from "hongbao-activities/index.json". get sends the
 * params through requestPost and then parseResponse. prepareAPIParams adds only the page number,
 * and doParse converts the "activities" array with HongBaoModelParser.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.HongBaoModelParser;
import co.tormefen.rent.pojo.HongBaoModel;
import co.tormefen.rent.pojo.dto.HongBaoActivitiesIndexParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoActivitiesIndexAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "hongbao-activities/index.json";

    public HongBaoActivitiesIndexAPI(Context mContext) {
        super(mContext);
    }

    public List<HongBaoModel> get(HongBaoActivitiesIndexParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject apiParams, T methodParams) {
        // Null JSON or null params gives null instead of the JSON.
        if (apiParams != null && methodParams != null) {
            HongBaoActivitiesIndexParams params = (HongBaoActivitiesIndexParams) methodParams;

            try {
                if (params.page != null) {
                    apiParams.put("page", params.page);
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
        List<HongBaoModel> result = null;
        if (responseJson != null) {
            try {
                // The key must exist and must not be JSON null; otherwise control falls through to
                // the null assignment below.
                if (responseJson.has("activities") && !responseJson.isNull("activities")) {
                    JSONArray hongbaoJsonArray = responseJson.getJSONArray("activities");
                    result = HongBaoModelParser.parse(hongbaoJsonArray);

                    // Only a non-null parsed list returns early. Every other path, including a
                    // caught exception, reaches the reset to null, so callers get either the
                    // parsed list or null.
                    if (result != null) {
                        return (T) result;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            result = null;
        }

        return (T) result;
    }
}
