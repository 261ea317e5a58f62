/*
 * Posts an empty-params request for the daily product and returns it as the product detail model,
 * or null. The body passes through prepareAPIParams untouched, and doParse hands the "product"
 * object to the parser util.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooProductDetailParserUtil;
import co.tormefen.rent.pojo.SecooProductDetailModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

public class SecooDailyProductAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "secoo/daily-product.json";

	public SecooDailyProductAPI(final Context context) {
		super(context);
	}

	public SecooProductDetailModel get() {
		return parseResponse(requestPost(new BaseParams(), true, "POST", null));
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		return jsonObject;
	}

	@Override
	protected <T> T doParse(final JSONObject response) {

		if( response == null ) return null;

		try {
			// Null comes back in three cases: there is no "product" key or its value is JSON null,
			// the parser returns null, or an exception occurs while reading, which is only
			// printed.
			if (response.has("product") && !response.isNull("product")) {
				SecooProductDetailModel secooProductDetailModel = SecooProductDetailParserUtil.parseModel(response.getJSONObject("product"));
				if (secooProductDetailModel != null) {
					return (T) secooProductDetailModel;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
