/*
 * Posts identity-verification upload references to the "user-verifies" path: cover and video
 * upload ids, link, type and club name. Each non-null DTO field is copied under the same key.
 * doParse hands back the reply JSON unchanged, though upload ignores the result.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreIdentifyUploadMethodParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreIdentifyUploadAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "user-verifies";//更新user_verifies

    public StoreIdentifyUploadAPI(Context context) {
        super(context);
    }

    public void upload(StoreIdentifyUploadMethodParams params) {
        String content = requestPost(params, true, "POST", null);
        parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        StoreIdentifyUploadMethodParams dto = (StoreIdentifyUploadMethodParams) t;
        try {
            // The fields are independent, so any subset may be sent. An exception stops at the
            // failing field and returns what was already added.
            if (dto.cover_upload_id != null)
                pParams.put("cover_upload_id", dto.cover_upload_id);
            if (dto.video_upload_id != null)
                pParams.put("video_upload_id", dto.video_upload_id);
            if (dto.link != null)
                pParams.put("link", dto.link);
            if (dto.type != null)
                pParams.put("type", dto.type);
            if (dto.club_name != null)
                pParams.put("club_name", dto.club_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        // Returns the reply object itself, null included, through an unchecked cast. A caller
        // expecting another type fails only where it uses the value.
        return (T) pJson;
    }
}
