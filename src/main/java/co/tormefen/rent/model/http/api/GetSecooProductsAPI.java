/*
 * Searches or lists products by POSTing whichever paging, category, brand, sort, filter, keyword
 * and brand-goods values are set, and returns a SecooProductsResultModel. doParse fills the
 * product list through SecooProductParserUtil and the filter list through SecooFilterParserUtil.
 * Each list is optional, so a reply with neither still gives an empty model. Any exception during
 * parsing gives null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooFilterParserUtil;
import co.tormefen.rent.model.http.parseutils.SecooProductParserUtil;
import co.tormefen.rent.pojo.SecooProductsResultModel;
import co.tormefen.rent.pojo.dto.GetSecooProductsParams;

import org.json.JSONObject;

public class GetSecooProductsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/products.json";

    public GetSecooProductsAPI(Context context) {
        super(context);
    }

    public SecooProductsResultModel get(GetSecooProductsParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, the request is returned as given, not null.
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        GetSecooProductsParams s = (GetSecooProductsParams) param;
        try {
            // Each value is sent only when it is non-null, so unset criteria are simply absent
            // from the request.
            if (s.page != null) {
                jsonObject.put("page", s.page);
            }
            if (s.category != null) {
                jsonObject.put("category", s.category);
            }
            if (s.brand != null) {
                jsonObject.put("brand", s.brand);
            }
            if (s.orderBy != null) {
                // Two keys differ from their field names: orderBy goes out as order_by, and
                // isFromBrand goes out as brand_goods.
                jsonObject.put("order_by", s.orderBy);
            }
            if (s.filter != null) {
                jsonObject.put("filter", s.filter);
            }
            if (s.keyword != null) {
                jsonObject.put("keyword", s.keyword);
            }
            if (s.isFromBrand != null) {
                jsonObject.put("brand_goods", s.isFromBrand);
            }
        } catch (Exception e) {
            // A failed put is only logged. Keys added before it stay, and the request is still
            // returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        SecooProductsResultModel model = null;
        try {
            // The model exists before either list is read, so a list missing from the reply stays
            // at the model's default.
            model = new SecooProductsResultModel();

            // Checking has together with isNull skips both an absent value and an explicit null.
            if (obj.has("products") && !obj.isNull("products")) {
                model.productList = SecooProductParserUtil.parse(obj.getJSONArray("products"));
            }

            if(obj.has("filters") && !obj.isNull("filters")){
                model.filtersModelList = SecooFilterParserUtil.parse(obj.getJSONArray("filters"));
            }

            if (obj.has("url") && !obj.isNull("url")) {

            }

        } catch (Exception e) {
            // An exception in either parser drops the whole model, including a list that was
            // already filled.
            e.printStackTrace();
            return null;
        }

        if (model == null) {

            return null;
        } else {

            return (T)model;
        }

    }
}
