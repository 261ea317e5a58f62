/*
 * Fetches points of interest with a GET to "dianping-businesses". getDataPoi passes DataPoiParams
 * to requestGet. prepareAPIParams writes each non-null filter into the request JSON. doParse then
 * builds a DataPoiResultModel from the top-level "data" array and from the categories, regions,
 * location, total_count and real_begin held under "meta". Unlike most other APIs in this package,
 * the parsed model is returned to the caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.PoiCategoryModelParserUtil;
import co.tormefen.rent.model.http.parseutils.PoiLocationParserUtil;
import co.tormefen.rent.model.http.parseutils.PoiPointModelParserUtil;
import co.tormefen.rent.model.http.parseutils.PoiRegionModelParserUtil;
import co.tormefen.rent.pojo.DataPoiResultModel;
import co.tormefen.rent.pojo.dto.DataPoiParams;

import org.json.JSONObject;

public class DataPoiAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "dianping-businesses";

	public DataPoiAPI(Context mContext) {
		super(mContext);
	}

	public DataPoiResultModel getDataPoi(DataPoiParams mDataPoiParams) {
		String response = requestGet(mDataPoiParams, null, null);
		return parseResponse(response);
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		// Either input being null returns the input object unchanged, so a null object stays null
		// while null params yield the object with no filters added.
		if (jsonObject == null || params == null) {
			return jsonObject;
		}

		DataPoiParams mDataPoiParams = (DataPoiParams) params;

		try {
			if (mDataPoiParams.lat != null) {
				jsonObject.put("lat", mDataPoiParams.lat); // 纬度
			}

			if (mDataPoiParams.lng != null) {
				jsonObject.put("lng", mDataPoiParams.lng); // 经度
			}

			if (mDataPoiParams.category != null) {
				jsonObject.put("category", mDataPoiParams.category); // 分类
			}

			if (mDataPoiParams.city != null) {
				jsonObject.put("city", mDataPoiParams.city); // 城市
			}

			if (mDataPoiParams.region != null) {
				jsonObject.put("region", mDataPoiParams.region); // 区域
			}

			if (mDataPoiParams.area != null) {
				jsonObject.put("area", mDataPoiParams.area); // 商圈
			}

			if (mDataPoiParams.page != null) {
				jsonObject.put("page", mDataPoiParams.page); // 分页参数
			}

			if (mDataPoiParams.real_begin != null) {
				jsonObject.put("real_begin", mDataPoiParams.real_begin);
			}

			if (mDataPoiParams.keyword != null) {
				jsonObject.put("keyword", mDataPoiParams.keyword);
			}

			// The sort field goes out under the key "sort_type", so the Java name and the wire key
			// differ here.
			if (mDataPoiParams.sort != null) {
				jsonObject.put("sort_type", mDataPoiParams.sort);
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	protected <T> T doParse(JSONObject jsonObject) {
		DataPoiResultModel mDataPoiResultModel = null;

		// A null response object gives a null model.
		if (jsonObject == null) {
			return (T) mDataPoiResultModel;
		}

		try {
			mDataPoiResultModel = new DataPoiResultModel();

			// "data" is optional; if it is absent or JSON null, points keeps its default value.
			if (jsonObject.has("data")
					&& !jsonObject.isNull("data")) {
				mDataPoiResultModel.points = PoiPointModelParserUtil.parse(jsonObject
						.getJSONArray("data"));
			}

			// "meta" itself is fetched with getJSONObject and never checked. A response without it
			// throws, the catch below runs, and the whole result becomes null even if points were
			// already parsed.
			if (jsonObject.getJSONObject("meta").has("categories")
					&& !jsonObject.getJSONObject("meta").isNull("categories")) {
				mDataPoiResultModel.categories = PoiCategoryModelParserUtil
						.parse(jsonObject.getJSONObject("meta").getJSONArray(
								"categories"));
			}

			if (jsonObject.getJSONObject("meta").has("regions")
					&& !jsonObject.getJSONObject("meta").isNull("regions")) {
				mDataPoiResultModel.regions = PoiRegionModelParserUtil
						.parse(jsonObject.getJSONObject("meta").getJSONArray(
								"regions"));
			}

			if (jsonObject.getJSONObject("meta").has("location")
					&& !jsonObject.getJSONObject("meta").isNull("location")) {

				mDataPoiResultModel.locationModel = PoiLocationParserUtil
						.parseModel(jsonObject.getJSONObject("meta")
								.getJSONObject("location"));
			}

			// total_count and real_begin are read with getInt, so a non-numeric value throws and
			// nulls the result.
			if (jsonObject.getJSONObject("meta").has("total_count")
					&& !jsonObject.getJSONObject("meta").isNull("total_count")) {
				mDataPoiResultModel.totalCount = jsonObject.getJSONObject(
						"meta").getInt("total_count");
			}

			if (jsonObject.getJSONObject("meta").has("real_begin")
					&& !jsonObject.getJSONObject("meta").isNull("real_begin")) {
				mDataPoiResultModel.realBegin = jsonObject.getJSONObject("meta")
						.getInt("real_begin");
			}

		} catch (Exception e) {
			// Any parse failure returns null rather than a partly filled model.
			e.printStackTrace();
			mDataPoiResultModel = null;
		}

		return (T) mDataPoiResultModel;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}
}
