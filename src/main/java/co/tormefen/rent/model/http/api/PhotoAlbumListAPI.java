/*
 * Loads one user's photos and sorts them into public and secret lists: get sends user_id as a GET
 * query, and doParse walks the "data" array, parses each item and files it by the item's own
 * "secret" flag.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.PhotoModelParserUtil;
import co.tormefen.rent.pojo.PhotoAlbumModel;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.dto.GetAlbumMethodParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册: GET photos?user_id=, split by each photo's "secret" flag (the one PhotoAddAPI sends).
 */
public class PhotoAlbumListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "photos";

    public PhotoAlbumListAPI(Context context) {
        super(context);
    }

    public PhotoAlbumModel get(GetAlbumMethodParams params) {
        // No response headers are wanted, so both header arguments are null.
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
        GetAlbumMethodParams params = (GetAlbumMethodParams) param;
        try {
            if (params.uid != null) {
                jsonObject.put("user_id", params.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        JSONArray data = jsonObject.optJSONArray("data");
        // A missing or non-array "data" gives null rather than an empty album; an empty array
        // gives an album with two empty lists.
        if (data == null) {
            return null;
        }
        PhotoAlbumModel album = new PhotoAlbumModel();
        album.publicPhotos = new ArrayList<PhotoModel>();
        album.secretPhotos = new ArrayList<PhotoModel>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject photoJson = data.optJSONObject(i);
            PhotoModel photo = PhotoModelParserUtil.parse(photoJson);
            // Items the parser rejects are dropped. The flag is read from the raw JSON, not from
            // PhotoModel, and optBoolean accepts only true or the string "true"; a missing key or
            // a number such as 1 files the photo as public.
            if (photo != null) {
                if (photoJson.optBoolean("secret")) {
                    album.secretPhotos.add(photo);
                } else {
                    album.publicPhotos.add(photo);
                }
            }
        }
        return (T) album;
    }
}
