/*
 * Sends a share action to "sns/action.json" and returns the ShareDataModel that
 * ShareDataModelParserUtil builds from the reply. prepareAPIParams copies the DTO's socials array
 * into a JSON array and wraps core_data in a JSON object. doParse returns null when the body is
 * null or the parser throws.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.ShareDataModelParserUtil;
import co.tormefen.rent.pojo.ShareDataModel;
import co.tormefen.rent.pojo.dto.SnsActionMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享 模块 API
 */
public class SnsActionAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "sns/action.json";

    public SnsActionAPI(Context context) {
        super(context);
    }

    public ShareDataModel get(SnsActionMethodParams params) {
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
        SnsActionMethodParams dto = (SnsActionMethodParams) t;
        try {
            if (dto.action_type != null)
                pParams.put("action_type", dto.action_type);
            // Elements are copied in index order, and an empty array still sends an empty
            // "socials" list.
            if (dto.socials != null) {
                JSONArray jarray = new JSONArray();
                for (int i = 0; i < dto.socials.length; i++) {
                    jarray.put(dto.socials[i]);
                }
                pParams.put("socials", jarray);
            }
            if (dto.core_data != null) {
                // If wrapping core_data in a JSONObject throws, the catch below returns the body
                // without core_data.
                pParams.put("core_data", new JSONObject(dto.core_data));
            }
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
            // The freshly created model is replaced by the parser's result. What comes back is
            // therefore exactly what the parser gives, or null if it throws.
            ShareDataModel model = new ShareDataModel();
            try {
                model = ShareDataModelParserUtil.parse(pJson);
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
            return (T) model;
        }
    }
}
