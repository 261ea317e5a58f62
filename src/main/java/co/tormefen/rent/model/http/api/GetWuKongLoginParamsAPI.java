/*
 * Fetches a license model from the "wukong/license.json" endpoint for a given client value. get
 * passes the params to requestPost and hands the raw reply to parseResponse. The overrides give
 * BaseAPI three things: the relative URL, the single request field copied into the outgoing JSON,
 * and a parser that pulls the "license" object out of the reply.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.WuKongLicenseParserUtil;
import co.tormefen.rent.pojo.WuKongLicenseModel;
import co.tormefen.rent.pojo.dto.GetWuKongLicenseParams;

import org.json.JSONObject;

public class GetWuKongLoginParamsAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "wukong/license.json";

    public GetWuKongLoginParamsAPI(Context mContext) {
        super(mContext);
    }

    public WuKongLicenseModel get(GetWuKongLicenseParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject apiParams, T methodParams) {
        // If either argument is null, the method returns null instead of the JSON it was given.
        if (apiParams != null && methodParams != null) {
            GetWuKongLicenseParams params = (GetWuKongLicenseParams) methodParams;

            try {
                // A null client is left out of the JSON rather than put in as a null value.
                if (params.client != null) {
                    apiParams.put("client", params.client);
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
        WuKongLicenseModel result = null;
        if (responseJson != null) {
            try {
                // A missing key and an explicit JSON null both give a null result. An exception
                // from parseModel also leaves null, because result is assigned only after
                // parseModel returns.
                if (responseJson.has("license") && !responseJson.isNull("license")) {
                    result = WuKongLicenseParserUtil.parseModel(responseJson.getJSONObject("license"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) result;
    }
}
