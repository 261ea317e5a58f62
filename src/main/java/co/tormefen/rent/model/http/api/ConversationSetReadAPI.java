/*
 * Marks a conversation as read by POSTing its conversation_id to "conversations/set-read.json".
 * setRead builds the body through prepareAPIParams and discards the parsed response, and doParse
 * always returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.ConversationSetReadParams;

import org.json.JSONObject;

/**
 * 置已读
 */
public class ConversationSetReadAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/set-read.json";

    public ConversationSetReadAPI(Context context) {
        super(context);
    }

    /**
     * Gives the caller no result; the parsed value is always null because doParse returns null.
     */
    public void setRead(ConversationSetReadParams params) {
        String responseText = this.requestPost(params, true, "POST", null);
        this.parseResponse(responseText);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        // Without params the body is null rather than the empty object. A null conversation_id
        // still returns the object, with no id in it.
        if (jsonObject == null || params == null) {
            return null;
        }

        ConversationSetReadParams realParams = (ConversationSetReadParams) params;
        try {
            if (realParams.conversation_id != null) {
                jsonObject.put("conversation_id", realParams.conversation_id);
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
