/*
 * Builds a TokenModel from an OAuth-style token response. It copies the access token, token type
 * and refresh token, and turns the relative expires_in value into an absolute deadline based on
 * the current time. Any read error returns null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.pojo.TokenModel;

import org.json.JSONObject;

public class TokenParserUtil {

    /**
     * Returns null for null input or on any exception. Missing keys leave the matching TokenModel
     * fields at their defaults.
     */
    public static TokenModel parser(JSONObject jo) {
        if (jo == null) {
            return null;
        }

        TokenModel tokenModel = null;

        try {
            tokenModel = new TokenModel();
            // access_token
            if (jo.has("access_token")) {
                tokenModel.access_token = jo.getString("access_token");
            }

            // token_type
            if (jo.has("token_type")) {
                tokenModel.token_type = jo.getString("token_type");
            }

            // token_deadline
            if (jo.has("expires_in")) {
                long expires_in = jo.getLong("expires_in");
                long now = DateFormatUtil.getCurrentTime();
                // expires_in is scaled by 1000 and added to DateFormatUtil.getCurrentTime(). For
                // example, expires_in 3600 gives now + 3600000. A negative value sets the deadline
                // to now, so the token counts as already expired.
                if (expires_in >= 0) {
                    tokenModel.token_deadline = now + expires_in * 1000;
                } else {
                    tokenModel.token_deadline = now;
                }
            }

            // refresh_token
            if (jo.has("refresh_token")) {
                tokenModel.refresh_token = jo.getString("refresh_token");
            }

        } catch (Exception e) {
            e.printStackTrace();
            tokenModel = null;
        }

        return tokenModel;
    }
}
