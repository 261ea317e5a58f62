/*
 * Sends a chat message with a POST to a caller-given path and returns the message parsed from the
 * response's "data" object. prepareAPIParams converts the message type to its integer code through
 * EMessageTypeUtil, then copies content and each attachment id that is set. doParse hands the
 * "data" object to ConversationModelParserUtil.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.ConversationModelParserUtil;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.dto.ConversationsChatSendMethodParams;
import co.tormefen.rent.pojo.enums.utils.EMessageTypeUtil;

import org.json.JSONObject;

/**
 * 发送消息
 */
public class ConversationsChatSendAPI extends BaseAPI {

    String mUri;

    public ConversationsChatSendAPI(Context context,String uri) {
        super(context);

        mUri = uri;
    }

    /**
     * Returns null when the reply has no "data" object or it cannot be parsed. A null result
     * therefore does not by itself tell whether the message reached the server.
     */
    public ConversationModel send(ConversationsChatSendMethodParams params) {
        String responseText = this.requestPost(params, true, "POST", null);
        @SuppressWarnings("unchecked")
        ConversationModel result = (ConversationModel) this.parseResponse(responseText);
        return result;
    }

    @Override
    protected String getAPIUrl() {
        return mUri;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        if (jsonObject == null || params == null) {
            return jsonObject;
        }

        ConversationsChatSendMethodParams realParams = (ConversationsChatSendMethodParams) params;
        try {
            if (realParams.type != null) {
                // The enum is not put in directly; EMessageTypeUtil.toInt supplies the integer
                // that the request carries.
                jsonObject.put("type", EMessageTypeUtil.toInt(realParams.type));
            }
            if (realParams.content != null) {
                jsonObject.put("content", realParams.content);
            }
            // Attachment ids are copied independently, so any combination of image, audio,
            // location and emotion ids can go out together.
            if (realParams.image_id != null) {
                jsonObject.put("image_id", realParams.image_id);
            }
            if (realParams.audio_id != null) {
                jsonObject.put("audio_id", realParams.audio_id);
            }
            if (realParams.location_id != null) {
                jsonObject.put("location_id", realParams.location_id);
            }
            if (realParams.emotion_id != null) {
                jsonObject.put("emotion_id", realParams.emotion_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        ConversationModel result = null;
        if (jsonObject == null) {
            return null;
        }

        try {
            boolean hasData = jsonObject.has("data");
            if (!hasData) {
                return null;
            }
            // Checking for JSON-null first returns null without relying on getJSONObject throwing.
            boolean nullData = jsonObject.isNull("data");
            if (nullData) {
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return null;
            }
            // Exceptions from the parser are caught and leave result null.
            result = ConversationModelParserUtil.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
