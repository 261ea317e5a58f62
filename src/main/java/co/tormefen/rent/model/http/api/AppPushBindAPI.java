/*
 * Sends a push client binding to push-clients, with the app id, channel id, user id, provider and
 * token each sent only when it is non-null. bind passes the reply to parseResponse and ignores the
 * result, and doParse reads nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PushBindMethodParams;

import org.json.JSONObject;

/**
 * 手机端推送的绑定
 *
 */
public class AppPushBindAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "push-clients";

    public AppPushBindAPI(Context context) {
        super(context);
    }

    public void bind(PushBindMethodParams params) {
        String response = requestPost(params, true, "POST", null);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            // With null params the base object is sent unchanged, without any of the binding
            // fields.
            return jsonObject;
        }

        PushBindMethodParams params = (PushBindMethodParams)param;
        try {
            if (params.app_id != null) {
                jsonObject.put("app_id", params.app_id);
            }

            if (params.channel_id != null) {
                jsonObject.put("channel_id", params.channel_id);
            }

            if (params.user_id != null) {
                jsonObject.put("user_id", params.user_id);
            }

            if (params.provider != null) {
                // The provider value is sent under the key ua, not provider.
                jsonObject.put("ua", params.provider);
            }

            if (params.token != null) {
                jsonObject.put("token", params.token);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
