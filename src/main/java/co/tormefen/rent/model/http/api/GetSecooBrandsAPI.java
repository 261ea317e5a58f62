/*
 * Fetches the brand list by POSTing an optional hot flag. It caches the raw brands JSON in
 * ContentsPreference when the array is non-empty, then converts it to SecooBrandModel objects
 * through SecooBrandParseUtil. The cache write comes before parsing, so a reply that later fails
 * to parse still replaces the stored brands.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooBrandParseUtil;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.pojo.SecooBrandModel;
import co.tormefen.rent.pojo.dto.GetSecooBrandsParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSecooBrandsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/brands.json";

    public GetSecooBrandsAPI(Context context) {
        super(context);
    }

    public List<SecooBrandModel> get(GetSecooBrandsParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, this returns null instead of the request object.
        if (jsonObject == null || param == null) {
            return null;
        }
        GetSecooBrandsParams s = (GetSecooBrandsParams) param;
        try {
            // The hot value is sent only when it is non-null.
            if (s.hot != null) {
                jsonObject.put("hot", s.hot);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        List<SecooBrandModel> secooBrands;
        try {
            if (!obj.has("brands") || obj.isNull("brands")) {
                return null;
            }
            JSONArray brandsJson = obj.getJSONArray("brands");
            // An empty array is not cached, so the brands stored earlier stay in place.
            if (brandsJson!= null && brandsJson.length()>0){
                ContentsPreference.getInstance(this.mContext).setSecooHotBrand(brandsJson.toString());
            }
            secooBrands = SecooBrandParseUtil.parse(brandsJson);
        } catch (Exception e) {
            // Any exception, from the cache write or from the parser, gives null.
            e.printStackTrace();
            return null;
        }
        // If the parser returns null, that null is passed on as is.
        if (secooBrands == null) {
            return null;
        }
        return (T)secooBrands;
    }
}
