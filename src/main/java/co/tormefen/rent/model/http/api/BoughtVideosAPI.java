/*
 * Loads the videos the account has bought by POSTing an empty BaseParams to
 * "account/bought-videos.json". It turns the response's "videos" array into VideoModel objects
 * through VideoModelParserUtil. getBoughtVideos casts the parsed value to a list, and
 * prepareAPIParams adds nothing to the request.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.VideoModelParserUtil;
import co.tormefen.rent.pojo.VideoModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoughtVideosAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/bought-videos.json";

    public BoughtVideosAPI(Context context) {
        super(context);
    }

    public List<VideoModel> getBoughtVideos() {
        // Uses POST with an empty BaseParams even though no field is sent.
        String responseText = this.requestPost(new BaseParams(), true, "POST", null);
        @SuppressWarnings("unchecked")
        List<VideoModel> result = (List<VideoModel>) this.parseResponse(responseText);
        return result;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // A missing "videos" key returns null directly. There is no JSON-null check, so a null or
        // non-array value makes getJSONArray throw; the exception is caught and result stays null.
        List<VideoModel> result = null;
        if (jsonObject != null) {
            try {
                boolean hasVideos = jsonObject.has("videos");
                if (!hasVideos) {
                    return null;
                }
                JSONArray videosArray = jsonObject.getJSONArray("videos");
                result = VideoModelParserUtil.parse(videosArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }
}
