/*
 * Loads the like details of a post: the users who liked it, the like count and the liked value.
 * getDetail runs requestPost and then parseResponse. prepareAPIParams adds only post_id, and
 * doParse fills a PostLikeDetailResultModel from three optional keys.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.PostLikeDetailResultModel;
import co.tormefen.rent.pojo.dto.PostsLikeDetailMethodParams;

import org.json.JSONObject;

public class LikeDetailAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "posts/like/detail.json";

    public LikeDetailAPI(Context mContext) {
        super(mContext);
    }

    public PostLikeDetailResultModel getDetail(PostsLikeDetailMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        // With null params, the JSON is returned as received.
        if (paramsJSON != null && mParams != null) {
            PostsLikeDetailMethodParams params = (PostsLikeDetailMethodParams) mParams;

            try {
                if (params.post_id != null) {
                    paramsJSON.put("post_id", params.post_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        PostLikeDetailResultModel result = null;
        if (responseJSON != null) {
            // The model is created before any key is read. A reply with none of the three keys
            // therefore yields an object with unset fields rather than null.
            result = new PostLikeDetailResultModel();

            try {
                // has() is also true when the value is JSON null. getJSONArray then throws, which
                // discards the whole result.
                if (responseJSON.has("users")) {
                    result.users = UserModelParserUtil.parse(responseJSON.getJSONArray("users"));
                }

                if (responseJSON.has("like_count")) {
                    result.like_count = responseJSON.getInt("like_count");
                }

                // getInt also accepts a numeric string, so "liked":"1" is read as 1.
                if (responseJSON.has("liked")) {
                    result.liked = responseJSON.getInt("liked");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception drops the fields already parsed, so callers get either a fully
                // parsed model or null.
                result = null;
            }
        }

        return (T) result;
    }
}
