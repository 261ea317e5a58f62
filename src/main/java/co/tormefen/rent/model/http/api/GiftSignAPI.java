/*
 * Sends a sign-up or cancel request for a post to "posts/gift/sign.json", and the class is marked
 * deprecated. sign discards whatever parseResponse returns, and doParse always yields null, so no
 * data from the reply reaches the caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

import org.json.JSONObject;

@Deprecated
public class GiftSignAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "posts/gift/sign.json";

    public GiftSignAPI(Context mContext) {
        super(mContext);
    }

    public void sign(PostDateOrGiftSignUpOrCancelParams params) {
        parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        // With null params, the JSON is returned as received and no field is added.
        if (paramsJSON != null && mParams != null) {
            PostDateOrGiftSignUpOrCancelParams params = (PostDateOrGiftSignUpOrCancelParams) mParams;

            try {
                // post_id, ref_id and is_cancel are each sent under the same name, and only when
                // non-null. A null is_cancel therefore leaves that key out entirely.
                if (params.post_id != null) {
                    paramsJSON.put("post_id", params.post_id);
                }

                if (params.ref_id != null) {
                    paramsJSON.put("ref_id", params.ref_id);
                }

                if (params.is_cancel != null) {
                    paramsJSON.put("is_cancel", params.is_cancel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        return null;
    }
}
