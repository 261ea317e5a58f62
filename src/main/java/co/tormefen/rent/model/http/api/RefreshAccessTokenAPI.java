/*
 * Exchanges a refresh token for a new access token: getToken posts grant_type and refresh_token to
 * oauth/access-tokens, and doParse reads the "data" object through TokenParserUtil, giving null
 * with errorInfo set on an empty or error body.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.TokenParserUtil;
import co.tormefen.rent.pojo.TokenModel;
import co.tormefen.rent.pojo.dto.GetTokenMethodParams;

import org.json.JSONObject;

/**
 * 刷新令牌: the sign-in endpoint with grant_type "refresh_token".
 */
public class RefreshAccessTokenAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "oauth/access-tokens";

    public RefreshAccessTokenAPI(Context context) {
        super(context);
    }

    public TokenModel getToken(GetTokenMethodParams params) {
        // sendToken false removes Authorization from the common headers, so the request carries
        // only the refresh token in its body.
        return parseResponse(requestPost(params, false, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        GetTokenMethodParams params = (GetTokenMethodParams) param;
        try {
            // Nothing is filled in here; the caller must set grant_type, and a null field is left
            // out.
            if (params.grant_type != null) {
                jsonObject.put("grant_type", params.grant_type);
            }
            if (params.refresh_token != null) {
                jsonObject.put("refresh_token", params.refresh_token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // A missing "data" object reaches the parser as null.
        JSONObject data = jsonObject.optJSONObject("data");
        return (T) TokenParserUtil.parser(data);
    }
}
