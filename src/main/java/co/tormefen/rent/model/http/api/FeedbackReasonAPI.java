/*
 * Fetches feedback reasons with a POST to feedbacks/reasons/list.json, passing true as the second
 * requestPost argument. The only body field is a non-null type. doParse turns each entry of the
 * "reasons" array into a FeedbackReasonModel holding an int reasonType and a string title.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeedbackReasonModel;
import co.tormefen.rent.pojo.dto.FBReasonMethodParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackReasonAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "feedbacks/reasons/list.json";

    public FeedbackReasonAPI(Context pContext) {
        super(pContext);
    }

    public List<FeedbackReasonModel> getReason(FBReasonMethodParams pParams) {

        String responseJObj = requestPost(pParams, true, "POST", null);

        // Returns null when the response has no "reasons" key.
        return (List<FeedbackReasonModel>) parseResponse(responseJObj);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {
        if (pJSONObject == null || pParams == null) {
            return pJSONObject;
        }

        FBReasonMethodParams params = (FBReasonMethodParams) pParams;

        try {
            if (params.type != null) {
                pJSONObject.put("type", params.type);
            }

        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {

        if (pJSONObject == null) {
            return null;
        }

        List<FeedbackReasonModel> frList = null;

        try {
            // Without "reasons", frList stays null; an empty array instead gives an empty list.
            if (pJSONObject.has("reasons")) {
                JSONArray fbReasonJAry = pJSONObject.getJSONArray("reasons");

                frList = new ArrayList<FeedbackReasonModel>();

                JSONObject fbrJObj;
                FeedbackReasonModel fbr;
                for (int i = 0; i < fbReasonJAry.length(); i++) {
                    fbrJObj = fbReasonJAry.getJSONObject(i);

                    fbr = new FeedbackReasonModel();
                    // A key missing from an entry leaves that model field at its default, and the
                    // entry is still added.
                    if (fbrJObj.has("reason_type")) {
                        fbr.reasonType = fbrJObj.getInt("reason_type");
                    }
                    if (fbrJObj.has("title")) {
                        fbr.title = fbrJObj.getString("title");
                    }
                    frList.add(fbr);
                }
            }
        } catch (Exception pE) {
            // The partly built list is kept; with three reasons whose second has reason_type "x",
            // getInt throws before that model is added, so only the first reason is returned.
            pE.printStackTrace();
        }
        return (T) frList;
    }
}
