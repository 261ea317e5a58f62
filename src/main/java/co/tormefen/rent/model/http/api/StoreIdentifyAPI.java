/*
 * Posts an identify purchase with a single "type" field to "store/identify.json". The reply is
 * mapped into a StoreIdentifyResultModel holding ref_id and a user parsed by UserModelParserUtil.
 * Keys absent from the reply leave the model's defaults, and any exception while reading makes the
 * whole result null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.StoreIdentifyResultModel;
import co.tormefen.rent.pojo.dto.StoreIdentifyMethodParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreIdentifyAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "store/identify.json";

    public StoreIdentifyAPI(Context context) {
        super(context);
    }

    public StoreIdentifyResultModel buy(StoreIdentifyMethodParams params) {
        String content = requestPost(params, true, "POST", null);
        return parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        StoreIdentifyMethodParams dto = (StoreIdentifyMethodParams) t;
        try {
            // type is the only field sent. When it is null, the body carries no DTO fields at all.
            if (dto.type != null)
                pParams.put("type", dto.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        if (pJson == null) {
            return null;
        } else {
            StoreIdentifyResultModel model = new StoreIdentifyResultModel();
            try {
                // An exception from either read nulls the whole model, even if ref_id was already
                // set. Examples are a ref_id that getInt cannot read or a "user" that is not an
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
