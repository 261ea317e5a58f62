/*
 * Sets or clears the user's like on one photo: the id fixed at construction forms the path
 * photos/{id}, and likeOrDont sends an authorized PUT whose JSON body carries liked as 1 or 0.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PhotoLikeMethodParams;

import org.json.JSONObject;

/**
 * 照片点赞/取消: PUT photos/{id} with "liked", the photo field PhotoModelParserUtil reads back.
 */
public class PhotoLikeAPI extends BaseAPI {

    private Integer mPhotoId;

    /**
     * One instance targets one photo; the id is read again on every request.
     */
    public PhotoLikeAPI(Context context, Integer photoId) {
        super(context);
        mPhotoId = photoId;
    }

    public void likeOrDont(PhotoLikeMethodParams params) {
        parseResponse(requestPost(params, true, "PUT", null));
    }

    @Override
    protected String getAPIUrl() {
        return "photos/" + mPhotoId;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        PhotoLikeMethodParams params = (PhotoLikeMethodParams) param;
        try {
            if (params.liked != null) {
                // e.g. liked false sends {"liked": 0}, while a null liked sends "{}".
                jsonObject.put("liked", params.liked ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // Nothing is parsed; callers read success or failure from errorInfo.
        return null;
    }
}
