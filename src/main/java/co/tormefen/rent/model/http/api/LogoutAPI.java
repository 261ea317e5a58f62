/*
 * Posts an empty BaseParams to "account/logout.json". logout never calls parseResponse, so the
 * reply is ignored, and nothing in this class calls doParse, which returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

public class LogoutAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "account/logout.json";

    public LogoutAPI(Context mContext) {
        super(mContext);
    }

    public void logout() {
        requestPost(new BaseParams(), true, "POST", null);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        return null;
    }
}
