/*
 * Fetches the category list with a POST of an empty BaseParams. It stores the raw categories JSON
 * in ContentsPreference when the array has entries, and returns the result of
 * SecooCategoriesParseUtil. A missing or null categories entry, an exception, or a null parse
 * result each give null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooCategoriesParseUtil;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.pojo.SecooCategoriesModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSecooCategoriesAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/categories.json";

    public GetSecooCategoriesAPI(Context context) {
        super(context);
    }

    public List<SecooCategoriesModel> get() {
        return parseResponse(requestPost(new BaseParams(), true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // No fields are added, and the request is returned as given, even when it is null.
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
   	if (obj == null) {
            return null;
        }
        List<SecooCategoriesModel> secooCategories;
        try {
            if (!obj.has("categories") || obj.isNull("categories")) {
                return null;
            }
            JSONArray categoryJson = obj.getJSONArray("categories");
            // Caching comes before parsing and skips empty arrays. An empty reply keeps the stored
            // categories, while a reply that fails to parse still overwrites them.
            if (categoryJson!= null && categoryJson.length()>0){
                ContentsPreference.getInstance(this.mContext).setSecooCategory(categoryJson.toString());
            }
            secooCategories = SecooCategoriesParseUtil.parse(categoryJson);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (secooCategories == null) {
            return null;
        }
        return (T)secooCategories;
    }
}
