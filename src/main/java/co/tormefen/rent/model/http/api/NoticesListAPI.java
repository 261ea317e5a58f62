/*
 * Pages through the notice list: get posts the cursor fields page_id and page_time with the token,
 * and doParse turns the "notices" array into NoticeModel objects, or null with errorInfo set when
 * the body is empty or an error.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.NoticeModelParserUtil;
import co.tormefen.rent.pojo.NoticeModel;
import co.tormefen.rent.pojo.dto.NoticesListMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 通知列表: the list beside notices/delete.json, answered under "notices".
 */
public class NoticesListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "notices/list.json";

    public NoticesListAPI(Context context) {
        super(context);
    }

    public List<NoticeModel> get(NoticesListMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        // The cast runs outside the try below, so a params object of another type throws
        // ClassCastException to the caller.
        NoticesListMethodParams params = (NoticesListMethodParams) param;
        try {
            // Each cursor field is optional; a null one is left out of the body rather than sent
            // as JSON null.
            if (params.page_id != null) {
                jsonObject.put("page_id", params.page_id);
            }
            if (params.page_time != null) {
                jsonObject.put("page_time", params.page_time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // When "notices" is missing or not an array, the parser receives null.
        return (T) NoticeModelParserUtil.parse(jsonObject.optJSONArray("notices"));
    }
}
