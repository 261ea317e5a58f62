/*
 * Fetches the account's points from "account/point/list.json" using an empty BaseParams, with no
 * extra request fields. The "points" object of the reply is handed to MemberPointModelParserUtil,
 * and any failure yields null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.MemberPointModelParserUtil;
import co.tormefen.rent.pojo.MemberPointModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

public class MemberPointAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "account/point/list.json";

    public MemberPointAPI(Context mContext) {
        super(mContext);
    }

    public MemberPointModel get() {
        return parseResponse(requestPost(new BaseParams(), true, "POST", null));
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
        MemberPointModel result = null;

        if (responseJSON != null) {
            try {
                // A missing "points" key gives null. If the value is JSON null or not an object,
                // getJSONObject throws; the exception is caught and the result is also null.
                if (responseJSON.has("points")) {
                    result = MemberPointModelParserUtil.parse(responseJSON.getJSONObject("points"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) result;
    }
}
