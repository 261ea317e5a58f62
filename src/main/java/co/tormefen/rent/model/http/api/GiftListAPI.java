/*
 * Loads one page of gifts, optionally narrowed to a category, from "gifts/list.json". getGiftList
 * runs the params through requestPost and then parseResponse. prepareAPIParams copies the category
 * and page fields into the request JSON, and doParse turns the "gifts" array into a list of
 * GiftModel.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.GiftModelParserUtil;
import co.tormefen.rent.pojo.GiftModel;
import co.tormefen.rent.pojo.dto.GiftListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "gifts/list.json";

    public GiftListAPI(Context mContext) {
        super(mContext);
    }

    public List<GiftModel> getGiftList(GiftListMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        // With null params, paramsJSON is returned exactly as it came in and no field is added.
        if (paramsJSON != null && mParams != null) {
            GiftListMethodParams params = (GiftListMethodParams) mParams;

            try {
                // Each field is put only when non-null. The Java field categoryId is sent under
                // the snake_case key "category_id".
                if (params.categoryId != null) {
                    paramsJSON.put("category_id", params.categoryId);
                }

                if (params.page != null) {
                    paramsJSON.put("page", params.page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        List<GiftModel> result = null;
        if (responseJSON != null) {
            try {
                // A missing "gifts" key gives null, not an empty list. If the value is JSON null
                // or not an array, getJSONArray throws; the exception is caught and the result is
                // also null.
                if (responseJSON.has("gifts")) {
                    JSONArray giftsJSON = responseJSON.getJSONArray("gifts");
                    result = GiftModelParserUtil.parse(giftsJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) result;
    }
}
