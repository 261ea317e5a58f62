/*
 * Bans a user, or lifts a ban, by posting the target user id and a cancel flag to ban-users. The
 * reply goes to parseResponse and is dropped.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BlackBanMethodParams;

import org.json.JSONObject;

/**
 * 封杀用户
 */
public class BlackListBanAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "ban-users";

    public BlackListBanAPI(Context context) {
        super(context);
    }

    public void banOrCancelBan(BlackBanMethodParams params) {
        String response = requestPost(params, true, "POST", null);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // With null params the object is sent with neither field.
        if (jsonObject == null || param == null) {
            return jsonObject;
        }

        BlackBanMethodParams params = (BlackBanMethodParams)param;
        try {
            if (params.uid != null) {
                // The user id is sent under the key target_id.
                jsonObject.put("target_id", params.uid);
            }
            // A null isCancel sends no cancel key at all, so only target_id goes out.
            if (params.isCancel != null) {
                jsonObject.put("cancel", params.isCancel);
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
