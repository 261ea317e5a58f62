/*
 * Fetches anonymous posts near a location from posts/list/anonymous.json by posting optional lng
 * and lat values and a fixed post_type. doParse passes the posts array to PostModelParserUtil and
 * returns its list, or null. get passes false as the second argument of requestPost, where the
 * other APIs here pass true.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.PostModelParserUtil;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.AnonymousPostsMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页匿名吐槽
 */
public class AnonymousPostsAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "posts/list/anonymous.json";

    public AnonymousPostsAPI(Context context) {
        super(context);
    }

    public List<PostModel> get(AnonymousPostsMethodParams params) {
        String response = requestPost(params, false, "POST", null);
        List<PostModel> PostModelList = (List)parseResponse(response);
        return PostModelList;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // With null params the request goes out without post_type, because the fixed value is only
        // added after this check.
        if (jsonObject == null || param == null) {
            return jsonObject;
        }

        AnonymousPostsMethodParams params = (AnonymousPostsMethodParams)param;
        try {
            // The coordinates are optional, and without them only post_type is sent.
            if (params.lng != null) {
                jsonObject.put("lng", params.lng);
            }
            if (params.lat != null) {
                jsonObject.put("lat", params.lat);
            }
            //类型，永远是6
            jsonObject.put("post_type", 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        List<PostModel> result = null;

        //判断
        if (jsonObject == null) {
            return (T) result;
        }

        //便利一遍Json，获取想要的字段
        try {
            // A missing posts key leaves result null, and a posts value that is not an array
            // throws and also leaves it null.
            if (jsonObject.has("posts")) {
                result = PostModelParserUtil.parse(jsonObject.getJSONArray("posts"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }
}
