/*
 * Loads the home banner list with a plain GET to banners and maps each object in the data array to
 * a Banner. It takes id, fname as the image, url and title when they are present. getBanners casts
 * the parsed reply to List<Banner>.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页Banner列表
 */
public class BannerListAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "banners";

    public BannerListAPI(Context context) {
        super(context);
    }

    public List<Banner> getBanners() {
        String response = requestGet(null, null, null);
        List<Banner> bannerList = (List)parseResponse(response);
        return bannerList;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        List<Banner> result = null;

        //判断
        if (jsonObject == null) {
            return (T) result;
        }

        //便利一遍Json，获取想要的字段
        try {
            // The list is created before parsing but is returned only when data holds at least one
            // entry. An absent key or an empty array ends in the final null.
            result = new ArrayList<Banner>();
            if (jsonObject.has("data")) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); ++i) {
                        // An entry that is not an object makes getJSONObject throw, and the empty
                        // catch then discards every banner so the method returns null.
                        JSONObject objectI = dataArray.getJSONObject(i);
                        if (objectI != null) {
                            Banner banner = new Banner();
                            if (objectI.has("id")) {
                                // getInt needs a number or a numeric string for id. Any other
                                // value throws, and the whole list is lost.
                                banner.id = objectI.getInt("id");
                            }
                            if (objectI.has("fname")) {
                                banner.img = objectI.getString("fname");
                            }
                            if (objectI.has("url")) {
                                banner.url = objectI.getString("url");
                            }
                            if (objectI.has("title")) {
                                banner.title = objectI.getString("title");
                            }
                            result.add(banner);
                        }
                    }
                    return (T) result;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
