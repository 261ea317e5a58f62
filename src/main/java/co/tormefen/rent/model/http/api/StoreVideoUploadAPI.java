/*
 * Posts video-verification uploads to "/user-verifies" with type fixed at 1. The DTO's file keys
 * are mapped onto cover_upload_id and video_upload_id. doParse returns null, so upload has no
 * result.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreVideoUploadMethodParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreVideoUploadAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "/user-verifies";//更新user_verifies

    public StoreVideoUploadAPI(Context context) {
        super(context);
    }

    public void upload(StoreVideoUploadMethodParams params) {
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
        StoreVideoUploadMethodParams dto = (StoreVideoUploadMethodParams) t;
        try {
            // type is set to 1 on every request, before any DTO field and whatever the DTO holds.
            pParams.put("type", 1);
            if (dto.fk_fname != null)
                pParams.put("cover_upload_id", dto.fk_fname);
            if (dto.fk_fvideo != null)
                pParams.put("video_upload_id", dto.fk_fvideo);
            // Both fk_fname and fname write to cover_upload_id. Because fname is put last, it
            // replaces fk_fname when both are non-null; fk_fname "a" with fname "b" sends
            // cover_upload_id "b".
            if (dto.fname != null)
                pParams.put("cover_upload_id", dto.fname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        return null;
    }
}
