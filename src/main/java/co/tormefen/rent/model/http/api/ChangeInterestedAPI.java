/*
 * Changes the follow state between users by sending an "interested" value with a PUT request. The
 * endpoint comes from the uri given to the constructor, not from APP_API_METHOD_URL. create builds
 * the body through prepareAPIParams and ignores the parsed result.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.InterestsActionParams;

import org.json.JSONObject;

/**
 * 改变用户之间的关注状态
 */
public class ChangeInterestedAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "interests/create.json";

    /**
     * Path returned by getAPIUrl; whatever the caller passes is used as the endpoint.
     */
    String mUri;

    public ChangeInterestedAPI(Context context,String uri) {
        super(context);

        mUri = uri;

    }

    public void create(InterestsActionParams params) {
        String responseText = this.requestPost(params, true, "PUT", null);
        // The parse result is discarded, and doParse here always yields null anyway.
        this.parseResponse(responseText);
    }

    @Override
    protected String getAPIUrl() {
        return mUri;

    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        // Returns null rather than the input object when either argument is missing. A null
        // interested value still returns the object, without that key.
        if (jsonObject == null || params == null) {
            return null;
        }

        InterestsActionParams realParams = (InterestsActionParams) params;
        try {
            if (realParams.interested != null) {
                jsonObject.put("interested", realParams.interested);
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
