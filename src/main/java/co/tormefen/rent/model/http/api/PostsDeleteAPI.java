/*
 * Deletes an activity: delete stores the string where_id in mId, then sends an authorized DELETE
 * with an empty body to activities/{mId}; only errorInfo reports the outcome.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PostsDeleteMethodParams;

import org.json.JSONObject;

/**
 * 删除帖子: DELETE activities/{where_id}, as MyTimeLineFragment deletes a date.
 */
public class PostsDeleteAPI extends BaseAPI {

    private String mId;

    public PostsDeleteAPI(Context context) {
        super(context);
    }

    public void delete(PostsDeleteMethodParams params) {
        // Must precede the request because getAPIUrl builds the path from mId; e.g. "17" gives
        // "activities/17".
        mId = params.where_id;
        parseResponse(requestPost(null, true, "DELETE", null));
    }

    @Override
    protected String getAPIUrl() {
        return "activities/" + mId;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // null makes requestPost send an empty body.
        return null;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
