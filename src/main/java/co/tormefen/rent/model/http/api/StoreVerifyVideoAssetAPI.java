/*
 * Posts a uid to "store/video-verify-asset.json". The reply goes to parseResponse, but doParse
 * always returns null, so getAsset yields nothing to its caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.VerifyVideoAssetMethodParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreVerifyVideoAssetAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "store/video-verify-asset.json";

    public StoreVerifyVideoAssetAPI(Context context) {
        super(context);
    }

    public void getAsset(VerifyVideoAssetMethodParams params) {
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
        VerifyVideoAssetMethodParams dto = (VerifyVideoAssetMethodParams) t;
        try {
            // uid is the only field sent, and only when it is non-null.
            if (dto.uid != null)
                pParams.put("uid", dto.uid);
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
