/*
 * Fetches a page of chat messages with a GET to a caller-given path. It passes include, paging,
 * uid and reverse filters, and turns the response's "data" array into ConversationModel objects
 * through ConversationModelParserUtil. The path is fixed at construction in mUri, and get casts
 * the parsed value to a list.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.ConversationModelParserUtil;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.dto.ConversationsChatListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天记录
 */
public class ConversationsChatListAPI extends BaseAPI {

    /**
     * Set once by the constructor and returned unchanged by getAPIUrl.
     */
    String mUri;

    public ConversationsChatListAPI(Context context,String uri) {
        super(context);

        mUri = uri;
    }

    public List<ConversationModel> get(ConversationsChatListMethodParams params) {
        String responseText = this.requestGet(params, null, null);
        @SuppressWarnings("unchecked")
        List<ConversationModel> result = (List<ConversationModel>) this.parseResponse(responseText);
        return result;
    }

    @Override
    protected String getAPIUrl() {
        return mUri;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        // Returns the object unchanged rather than null when params is missing, so no filter
        // fields are added.
        if (jsonObject == null || params == null) {
            return jsonObject;
        }

        ConversationsChatListMethodParams realParams = (ConversationsChatListMethodParams) params;
        try {
            if (realParams.include != null) {
                jsonObject.put("include", realParams.include);
            }
            // page_id and page_time are added independently, each only when set, so either, both
            // or neither may be sent.
            if (realParams.page_id != null) {
                jsonObject.put("page_id", realParams.page_id);
            }
            if (realParams.page_time != null) {
                jsonObject.put("page_time", realParams.page_time);
            }
            if (realParams.uid != null) {
                jsonObject.put("uid", realParams.uid);
            }
            if (realParams.reverse != null) {
                jsonObject.put("reverse", realParams.reverse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        List<ConversationModel> result = null;
        if (jsonObject != null) {
            try {
                boolean hasData = jsonObject.has("data");
                // A missing "data" key yields null. A JSON-null or non-array value throws inside
                // getJSONArray and is caught, which also leaves null.
                if (!hasData) {
                    return null;
                }

                JSONArray dataArray = jsonObject.getJSONArray("data");
                result = ConversationModelParserUtil.parse(dataArray);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
