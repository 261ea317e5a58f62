/*
 * Fetches the user's feature states with a GET request to the features endpoint and turns the
 * reply into one FeatureModel. getFeature sends the params through requestGet and hands the result
 * to parseResponse. prepareAPIParams overrides the request hook and adds the nonzero keys as a
 * type array. doParse overrides the parse hook and reads the status of each verification and card
 * object, plus the expiry of each card. A reply with an empty data array, or a failure while
 * reading the status objects, yields null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeatureAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "features";

    public GetFeatureAPI(Context context) {
        super(context);
    }

    /**
     * The params go to requestGet with its two further arguments null, and that result goes
     * straight to parseResponse.
     */
    public FeatureModel getFeature(FeatureGetMethodParams params) {
        return parseResponse(requestGet(params, null, null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, this returns null instead of the unchanged request object.
        if (jsonObject == null || param == null) {
            return null;
        }
        // The cast sits outside the try, so params of another type throw ClassCastException to the
        // caller instead of being logged.
        FeatureGetMethodParams s = (FeatureGetMethodParams) param;
        try {
            // A null keys array sends no type field at all, while an all-zero array still sends an
            // empty type array. Example: keys {3, 0, 7} becomes "type": [3, 7].
            if (s.keys != null) {
                // zero keys are skipped
                JSONArray translations = new JSONArray();
                for (int key : s.keys) {
                    if (key != 0) {
                        translations.put(key);
                    }
                }
                jsonObject.put("type", translations);
            }
        } catch (Exception e) {
            // A put failure is only logged, and the object is still returned with whatever was
            // added before it.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
       	if (obj == null) {
            return null;
        }
        FeatureModel fea = null;
        // Without a data entry the reply counts as having no features, even if status objects are
        // present.
        if (!obj.has("data")){
            return null;
        }
        // Only an existing but empty data array stops parsing here. If data is not an array, the
        // JSONException is logged and parsing carries on.
        try {
            JSONArray data = obj.getJSONArray("data");
            if (data.length() == 0){
                return null;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // The model is created before any field is read, so any missing status object leaves
            // its field at FeatureModel's default.
            fea = new FeatureModel();
            // Every status object is read from the top level of the reply, beside data, not from
            // inside it. Both the object and its status key are optional.
            if (obj.has("video_verify")){
                JSONObject obJect = obj.getJSONObject("video_verify");
                if (obJect!=null&&obJect.has("status")) {
                    fea.video_verify = obJect.getInt("status");
                }
            }
            if (obj.has("student_verify")){
                JSONObject obJect = obj.getJSONObject("student_verify");
                if (obJect!=null&&obJect.has("status")){
                    fea.student_verify = obJect.getInt("status");
                }
            }
            if (obj.has("model_verify")){
                JSONObject obJect = obj.getJSONObject("model_verify");
                if (obJect!=null&&obJect.has("status")){
                    fea.model_verify = obJect.getInt("status");
                }
            }
            if (obj.has("white_collar_verify")){
                JSONObject obJect = obj.getJSONObject("white_collar_verify");
                if (obJect!=null&&obJect.has("status")) {
                    fea.white_collar_verify = obJect.getInt("status");
                }
            }
            // The card entries below also carry an expired_at string, which is stored as given
            // with no date parsing.
            if (obj.has("secure_lock")){
                JSONObject obJect = obj.getJSONObject("secure_lock");
                if (obJect!=null&&obJect.has("status")) {
                    fea.secure_lock = obJect.getInt("status");
                }
                if (obJect!=null&&obJect.has("expired_at")) {
                    fea.secure_lock_expired_at = obJect.getString("expired_at");
                }
            }
            if (obj.has("nick_card")){
                JSONObject obJect = obj.getJSONObject("nick_card");
                if (obJect!=null&&obJect.has("status")) {
                    fea.nick_card = obJect.getInt("status");
                }
                if (obJect!=null&&obJect.has("expired_at")) {
                    fea.nick_card_expired_at = obJect.getString("expired_at");
                }
            }
            if (obj.has("mp_card")){
                JSONObject obJect = obj.getJSONObject("mp_card");
                if (obJect!=null&&obJect.has("status")) {
                    fea.mp_card = obJect.getInt("status");
                }
                if (obJect!=null&&obJect.has("expired_at")) {
                    fea.mp_card_expired_at = obJect.getString("expired_at");
                }
            }
            if (obj.has("stealth_card")){
                JSONObject obJect = obj.getJSONObject("stealth_card");
                if (obJect!=null&&obJect.has("status")) {
                    fea.stealth_card = obJect.getInt("status");
                }
                if (obJect!=null&&obJect.has("expired_at")) {
                    fea.stealth_card_expired_at = obJect.getString("expired_at");
                }
            }
            if (obj.has("tyrant_card")){
                JSONObject obJect = obj.getJSONObject("tyrant_card");
                if (obJect!=null&&obJect.has("status")) {
                    fea.tyrant_card = obJect.getInt("status");
                }
                if (obJect!=null&&obJect.has("expired_at")) {
                    fea.tyrant_card_expired_at = obJect.getString("expired_at");
                }
            }
        } catch (Exception e) {
            // Any type mismatch, such as a status that is not a number or an entry that is not an
            // object, drops the whole model instead of returning it half filled.
            e.printStackTrace();
            return null;
        }
        return (T)fea;
    }
}
