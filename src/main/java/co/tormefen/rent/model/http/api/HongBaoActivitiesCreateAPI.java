/*
 * Creates a hongbao activity through "hongbao-activities/create.json" from an amount, a count, a
 * type and a title id. create sends the params via requestPost and passes the reply to
 * parseResponse, then ignores the outcome. doParse always returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.HongBaoActivitiesCreateParams;

import org.json.JSONObject;

public class HongBaoActivitiesCreateAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "hongbao-activities/create.json";

    public HongBaoActivitiesCreateAPI(Context mContext) {
        super(mContext);
    }

    public void create(HongBaoActivitiesCreateParams params) {
        parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject apiParams, T methodParams) {
        // Both arguments must be non-null; otherwise null is returned in place of the JSON.
        if (apiParams != null && methodParams != null) {
            HongBaoActivitiesCreateParams params = (HongBaoActivitiesCreateParams) methodParams;

            try {
                if (params.money != null) {
                    apiParams.put("money", params.money);
                }

                // Java field names map to snake_case keys: totalCount becomes "total_count" and
                // titleId becomes "title_id". Null fields are skipped.
                if (params.totalCount != null) {
                    apiParams.put("total_count", params.totalCount);
                }

                if (params.type != null) {
                    apiParams.put("type", params.type);
                }

                if (params.titleId != null) {
                    apiParams.put("title_id", params.titleId);
                }
            } catch (Exception e) {
                // An exception from put is only printed. If a put fails partway, earlier keys stay
                // in place and the JSON is still returned.
                e.printStackTrace();
            }
        } else {
            apiParams = null;
        }

        return apiParams;
    }

    @Override
    protected <T> T doParse(JSONObject responseJson) {
        return null;
    }
}
