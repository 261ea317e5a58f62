/*
 * Buys a video item through "store/video.json" with an empty BaseParams body. The reply is mapped
 * into a StoreVideoResultModel carrying ref_id and a user parsed by UserModelParserUtil. A null
 * body gives null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.StoreVideoResultModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreVideoAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "store/video.json";

    public StoreVideoAPI(Context context) {
        super(context);
    }

    public StoreVideoResultModel buy() {
        String content = requestPost(new BaseParams(), true, "POST", null);
        return parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        // No fields are added, so the request carries only what the base class placed in pParams.
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        if (pJson == null) {
            return null;
        } else {
            StoreVideoResultModel model = new StoreVideoResultModel();
            try {
                // Missing keys keep the model's defaults. An exception on either read nulls the
                // whole result, for example a ref_id getInt cannot read or a "user" that is not an
                // object.
                if (pJson.has("ref_id"))
                    model.ref_id = pJson.getInt("ref_id");
                if (pJson.has("user"))
                    model.user = UserModelParserUtil.parse(pJson.getJSONObject("user"));
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
            return (T) model;
        }
    }
}
