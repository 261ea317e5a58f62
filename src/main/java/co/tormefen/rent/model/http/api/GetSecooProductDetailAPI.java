/*
 * Fetches one product's detail by POSTing its id as product_id, and hands the product object of
 * the reply to SecooProductDetailParserUtil.parseModel. A missing or null product entry, an
 * exception, or a null parse result each give null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooProductDetailParserUtil;
import co.tormefen.rent.pojo.SecooProductDetailModel;
import co.tormefen.rent.pojo.dto.GetSecooProductDetailParams;

import org.json.JSONObject;

public class GetSecooProductDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "secoo/products/detail.json";

    public GetSecooProductDetailAPI(Context context) {
        super(context);
    }

    public SecooProductDetailModel get(GetSecooProductDetailParams params) {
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
        GetSecooProductDetailParams s = (GetSecooProductDetailParams) param;
        try {

            if (s.productId != null) {
                // The productId field goes out under the key product_id. A null id is not sent, so
                // the request then names no product.
                jsonObject.put("product_id", s.productId);
            }

        } catch (Exception e) {
            // A failed put yields null instead of a request.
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
        SecooProductDetailModel model = null;
        try {
            // has is true for an explicit JSON null, so isNull is checked too before
            // getJSONObject.
            if (!obj.has("product") || obj.isNull("product")) {
                return null;
            }
            // A product value that is not an object throws and is caught below.
            model = SecooProductDetailParserUtil.parseModel(obj.getJSONObject("product"));
        } catch (Exception e) {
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
