/*
 * Fetches the gifts for every known category in one call. It also stores each category's raw JSON
 * array in ContentsPreference. preload posts an empty BaseParams and prepareAPIParams adds nothing
 * to it. doParse walks the category list from AppConstant and matches each code against the keys
 * of the reply's "categories" object.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.GiftModelParserUtil;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.pojo.GiftCategoryModel;
import co.tormefen.rent.pojo.GiftModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftsPreloadAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "gifts/preload.json";

    public GiftsPreloadAPI(Context mContext) {
        super(mContext);
    }

    public Map<String, List<GiftModel>> preload() {
        return parseResponse(requestPost(new BaseParams(), true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        Map<String, List<GiftModel>> result = null;
        if (responseJSON != null) {
            // The map is created before parsing. A reply whose "categories" object holds no known
            // code therefore yields an empty map, not null.
            result = new HashMap<>();

            try {
                if (responseJSON.has("categories")) {
                    JSONObject categoreisJSON = responseJSON.getJSONObject("categories");
                    List<GiftCategoryModel> categories = AppConstant.ConstantUtils.getGiftCategories();

                    // The local category list drives the loop, not the reply. Reply keys for codes
                    // missing from the list are ignored, and listed codes missing from the reply
                    // get no map entry.
                    for (int i = 0; i < categories.size(); i++) {
                        Integer code = categories.get(i).code;

                        // JSON keys are strings, so the Integer code is converted first; for
                        // example, code 5 is looked up in the reply and stored in the map under
                        // "5".
                        if (categoreisJSON.has(String.valueOf(code))) {
                            JSONArray giftsJSON = categoreisJSON.getJSONArray(String.valueOf(code));
                            List<GiftModel> gifts = GiftModelParserUtil.parse(giftsJSON);
                            result.put(String.valueOf(code), gifts);

                            //缓存一份
                            ContentsPreference.getInstance(mContext).setPreloadGift(code, giftsJSON.toString());
                        }
                    }
                } else {
                    // A missing "categories" key gives null rather than an empty map.
                    result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the partial map is dropped. Cache writes already made for
                // earlier categories remain.
                result = null;
            }
        }

        return (T) result;
    }
}
