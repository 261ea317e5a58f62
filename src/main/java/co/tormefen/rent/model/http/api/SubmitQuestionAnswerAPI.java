/*
 * Submits the chosen option_id for a question to whatever path was passed to the constructor. The
 * reply goes to parseResponse, but doParse returns null, so submitAnswer returns nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SubmitQuesAnswerParams;

import org.json.JSONObject;

/**
 * 提交问题答案
 */
public class SubmitQuestionAnswerAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "qa/questions/submit-answer.json";
    /**
     * Holds the relative path given at construction. getAPIUrl returns it for every request made
     * by this instance.
     */
    String mUri;

    public SubmitQuestionAnswerAPI(Context context, String uri) {
        super(context);
        mUri = uri;
    }

    public void submitAnswer(SubmitQuesAnswerParams params) {
        String content = requestPost(params, true, "POST", null);
        parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        // The request path depends entirely on the caller's uri, and a null uri is returned as it
        // is.
        return mUri;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        SubmitQuesAnswerParams paramDto = (SubmitQuesAnswerParams) t;
        try {
            if (paramDto.option_id != null)
                pParams.put("option_id", paramDto.option_id);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the sibling APIs, a failure here returns null instead of a partly filled
            // body.
            pParams = null;
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        return null;
    }
}
