/*
 * Registers an already uploaded file as a photo: add posts the upload_id, the photo type as its
 * integer code and the secret flag with the token, and doParse reads the created entry from the
 * "data" object through PostModelParserUtil.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.PostModelParserUtil;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.PostsPhotoAddMethodParams;
import co.tormefen.rent.pojo.enums.utils.EPhotoTypeUtil;

import org.json.JSONObject;

/**
 * 添加照片: POST photos {upload_id, type}, as UploadAvatarHelper adds an uploaded picture.
 */
public class PhotoAddAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "photos";

    public PhotoAddAPI(Context context) {
        super(context);
    }

    public PostModel add(PostsPhotoAddMethodParams params) {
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
        // The cast runs before the try, so params of another type throw ClassCastException to the
        // caller rather than being logged.
        PostsPhotoAddMethodParams params = (PostsPhotoAddMethodParams) param;
        try {
            if (params.upload_id != null) {
                jsonObject.put("upload_id", params.upload_id);
            }
            if (params.type != null) {
                // The enum goes out as the integer from EPhotoTypeUtil.toInt, not by name.
                jsonObject.put("type", EPhotoTypeUtil.toInt(params.type));
            }
            if (params.secret != null) {
                // Booleans are sent as numbers, e.g. secret true becomes "secret": 1 and false
                // becomes 0; null leaves the key out.
                jsonObject.put("secret", params.secret ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return (T) PostModelParserUtil.parse(jsonObject.optJSONObject("data"));
    }
}
