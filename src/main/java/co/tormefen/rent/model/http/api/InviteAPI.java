/*
 * Sends an invite for a user id and type to "account/profile/invite.json". invite pushes the
 * params through requestPost and parseResponse and drops the result. doParse always returns null,
 * so the call reports nothing back. The class also implements Serializable.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.InviteMethodParams;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteAPI extends BaseAPI implements Serializable {
    private final String APP_API_METHOD_URL = "account/profile/invite.json";

    public InviteAPI(Context mContext) {
        super(mContext);
    }

    public void invite(InviteMethodParams params) {
        parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject apiParams, T methodParams) {
        // Null JSON or null params returns null in place of the JSON. Otherwise uid and type are
        // copied, each only when non-null.
        if (apiParams != null && methodParams != null) {
            InviteMethodParams params = (InviteMethodParams) methodParams;

            try {
                if (params.uid != null) {
                    apiParams.put("uid", params.uid);
                }

                if (params.type != null) {
                    apiParams.put("type", params.type);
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
        return null;
    }
}
