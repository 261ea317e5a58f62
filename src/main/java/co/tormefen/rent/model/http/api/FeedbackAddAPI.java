/*
 * Posts user feedback to "feedbacks", passing true as the second requestPost argument.
 * prepareAPIParams renames the params fields to the server's names: detail becomes content,
 * reason_type becomes reason_id, ref_id becomes target_id and file_key becomes upload_task_id.
 * doParse always yields null, so addFeedback returns nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.FeedbackAddMethodParams;

import org.json.JSONObject;

public class FeedbackAddAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "feedbacks";

    public FeedbackAddAPI(Context pContext) {
        super(pContext);
    }

    public void addFeedback(FeedbackAddMethodParams pParams) {

        String responseJObj = requestPost(pParams, true, "POST", null);

        parseResponse(responseJObj);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {
        if (pJSONObject == null || pParams == null) {
            // With no body or no params, the body comes back unchanged.
            return pJSONObject;
        }

        FeedbackAddMethodParams params = (FeedbackAddMethodParams) pParams;

        try {
            if (params.type != null) {
                pJSONObject.put("type", params.type);
            }

            if (params.detail != null) {
                pJSONObject.put("content", params.detail);
            }
            if (params.reason_type != null) {
                pJSONObject.put("reason_id", params.reason_type);
            }
            if (params.ref_type != null) {
                // Only ref_type 1 maps to a target_type, namely "User"; ref_type 2 with ref_id 9
                // sends target_id 9 and no target_type.
                if (params.ref_type == 1) {
                    pJSONObject.put("target_type", "User");
                }
            }
            if (params.ref_id != null) {
                pJSONObject.put("target_id", params.ref_id);
            }
            if (params.file_key != null) {
                pJSONObject.put("upload_task_id", params.file_key);
            }

        } catch (Exception pE) {
            // A failed put leaves the fields already added in the body, which is still returned.
            pE.printStackTrace();
        }
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        return null;
    }
}
