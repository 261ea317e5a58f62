/*
 * Fetches a page of hot products by POSTing an optional page number. It stores the raw products
 * JSON in ContentsPreference under the hot-gift setting when the array has entries, then parses it
 * into SecooProductModel objects. Because the cache write comes before parsing, a reply that fails
 * to parse still replaces the stored value, while an empty array leaves it unchanged.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooProductParserUtil;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.dto.GetSecooHotProductsParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSecooHotProductsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/hot-products.json";

    public GetSecooHotProductsAPI(Context context) {
        super(context);
    }

    public List<SecooProductModel> get(GetSecooHotProductsParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, this returns null.
        if (jsonObject == null || param == null) {
            return null;
        }
        GetSecooHotProductsParams s = (GetSecooHotProductsParams) param;
        try {
            // A null page is not sent.
            if (s.page != null) {
                jsonObject.put("page", s.page);
            }

        } catch (Exception e) {
            // A failed put drops the whole request object and yields null.
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        List<SecooProductModel> list = null;

        try {
            if (!obj.has("products") || obj.isNull("products")) {
                return null;
            }
            JSONArray products = obj.getJSONArray("products");
            if (products!= null && products.length()>0){
                // The setting written here holds the raw text of this products array, not parsed
                // models.
                ContentsPreference.getInstance(this.mContext).setSecooHotGift(products.toString());
            }
            list = SecooProductParserUtil.parse(products);
        } catch (Exception e) {
            // Any exception, the cache write included, yields null.
            e.printStackTrace();
            return null;
        }

        if (list == null) {

            return null;
        } else {

            return (T)list;
        }

    }
}
