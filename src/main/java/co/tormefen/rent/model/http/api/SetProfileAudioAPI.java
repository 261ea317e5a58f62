/*
 * Posts a profile audio request to the audios endpoint and returns nothing. The reply is not read,
 * since doParse always returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetProfileAudioParams;

import org.json.JSONObject;

public class SetProfileAudioAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "audios";

    public SetProfileAudioAPI(final Context context) {
        super(context);
    }

    public void setAudio(final SetProfileAudioParams methodParams) {
        parseResponse(requestPost(methodParams, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
        // The body is null whenever both inputs are present; only a null input gets the passed
        // object back.
        if (jsonObject == null || t == null) return jsonObject;
        SetProfileAudioParams methodParams = (SetProfileAudioParams) t;
        // No body parameters are sent for this request
        return null;
    }

    @Override
    protected <T> T doParse(final JSONObject response) {
		return null;
    }
}
