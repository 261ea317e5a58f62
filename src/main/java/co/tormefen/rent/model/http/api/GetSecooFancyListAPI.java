/*
 * Fetches a page of products for a user by POSTing page and uid, and parses the products array
 * into a list with SecooProductParserUtil. Nothing is cached here. A missing or null products
 * entry, or a parse failure, gives null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooProductParserUtil;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.dto.GetSecooFancyListParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSecooFancyListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/products/fancy/list.json";

    public GetSecooFancyListAPI(Context context) {
        super(context);
    }

    public List<SecooProductModel> get(GetSecooFancyListParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, this returns null rather than the untouched request.
        if (jsonObject == null || param == null) {
            return null;
        }
        GetSecooFancyListParams s = (GetSecooFancyListParams) param;
        try {
            // page and uid are each sent only when non-null, so either can be left out of the
            // request.
            if (s.page != null) {
                jsonObject.put("page", s.page);
            }
            if (s.uid != null) {
                jsonObject.put("uid", s.uid);
            }
        } catch (Exception e) {
            // Here a put failure drops the request and returns null instead of a partly filled
            // object.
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
            // A products value that is not an array throws in getJSONArray and is caught below.
            list = SecooProductParserUtil.parse(products);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Whatever the parser returns is passed on unchanged, null included.
        if (list == null) {

            return null;
        } else {

            return (T)list;
        }

    }
}
