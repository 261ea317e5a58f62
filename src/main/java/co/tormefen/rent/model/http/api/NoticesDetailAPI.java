/*
 * Fetches one notice together with its display policy: getDetail posts the notice_id with the
 * token, BaseAPI checks the body, and doParse builds a NoticeDetailResultModel from the "notice"
 * and "policy" objects of the answer.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.NoticeModelParserUtil;
import co.tormefen.rent.model.http.parseutils.NoticePolicyModelParserUtil;
import co.tormefen.rent.pojo.NoticeDetailResultModel;
import co.tormefen.rent.pojo.dto.NoticeDetailMethodParams;

import org.json.JSONObject;

/**
 * 通知详情: one notice and its display policy, beside notices/delete.json.
 */
public class NoticesDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "notices/detail.json";

    public NoticesDetailAPI(Context context) {
        super(context);
    }

    /**
     * Returns null when the body is empty, is not JSON or carries a server code and message;
     * errorInfo then holds the reason.
     */
    public NoticeDetailResultModel getDetail(NoticeDetailMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // With no params the body is the empty object "{}", so no notice_id is sent.
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        NoticeDetailMethodParams params = (NoticeDetailMethodParams) param;
        try {
            if (params.notice_id != null) {
                jsonObject.put("notice_id", params.notice_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        NoticeDetailResultModel result = new NoticeDetailResultModel();
        // optJSONObject yields null when a key is absent or not an object, and that null is what
        // each parser receives; the result model is built either way.
        result.notice = NoticeModelParserUtil.parse(jsonObject.optJSONObject("notice"));
        result.policy = NoticePolicyModelParserUtil.parse(jsonObject.optJSONObject("policy"));
        return (T) result;
    }
}
