/*
 * Fetches a filtered, paged list of posts: get posts the filters from changeToMap plus ordering,
 * user and paging fields with the token, and doParse parses the "posts" array into PostModel
 * objects, or gives null with errorInfo set on an empty or error body.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.PostModelParserUtil;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.PostsListMethodParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帖子列表: the filtered, paged list beside posts/list/anonymous.json, answered under "posts".
 */
public class PostsListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "posts/list.json";

    public PostsListAPI(Context context) {
        super(context);
    }

    public List<PostModel> get(PostsListMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        PostsListMethodParams params = (PostsListMethodParams) param;
        try {
            // The filter map goes in first, so any explicit field below replaces a same-named key
            // from it; e.g. a map entry "page" of 1 is overwritten by params.page 3.
            for (Map.Entry<String, Object> entry : params.changeToMap().entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            if (params.order_by != null) {
                jsonObject.put("order_by", params.order_by);
            }
            if (params.uid != null) {
                jsonObject.put("uid", params.uid);
            }
            // Page numbers and the page_time/page_id cursor can both be sent; each is included
            // only when non-null.
            if (params.page != null) {
                jsonObject.put("page", params.page);
            }
            if (params.page_size != null) {
                jsonObject.put("page_size", params.page_size);
            }
            if (params.page_time != null) {
                jsonObject.put("page_time", params.page_time);
            }
            if (params.page_id != null) {
                jsonObject.put("page_id", params.page_id);
            }
        } catch (Exception e) {
            // A failing put skips the remaining fields, but the partly filled object is still
            // returned and sent.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // A missing or non-array "posts" reaches the parser as null.
        return (T) PostModelParserUtil.parse(jsonObject.optJSONArray("posts"));
    }
}
