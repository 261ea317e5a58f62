/*
 * Fetches one page of a user's photos: getList sends user_id, page and page_size as a GET query,
 * and doParse parses the "data" array into PhotoModel objects, or gives null with errorInfo set on
 * an empty or error body.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.PhotoModelParserUtil;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.dto.PhotoListMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 照片列表: GET photos?user_id=, the request the profile pages combine.
 */
public class PhotosListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "photos";

    public PhotosListAPI(Context context) {
        super(context);
    }

    public List<PhotoModel> getList(PhotoListMethodParams params) {
        // Unlike PhotoAlbumListAPI on the same path, the photos stay in one list and paging is
        // added.
        return parseResponse(requestGet(params, null, null));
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
        PhotoListMethodParams params = (PhotoListMethodParams) param;
        try {
            if (params.uid != null) {
                jsonObject.put("user_id", params.uid);
            }
            if (params.page != null) {
                jsonObject.put("page", params.page);
            }
            if (params.len != null) {
                // The len field goes out under the name page_size; e.g. page 2 and len 20 give
                // page=2&page_size=20 in the query.
                jsonObject.put("page_size", params.len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // A missing or non-array "data" reaches the parser as null.
        return (T) PhotoModelParserUtil.parse(jsonObject.optJSONArray("data"));
    }
}
