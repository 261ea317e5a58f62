/*
 * Lists deals with a GET to "deals", filtered by activity_id, page_id, page_time and type when
 * each is set. doParse turns the response's "conversations" array into a List of DatesModel
 * through ConversationLatestModelParserUtil. get returns that list.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.ConversationLatestModelParserUtil;
import co.tormefen.rent.pojo.DatesModel;
import co.tormefen.rent.pojo.dto.DealsListMethodParams;

import java.util.List;

import org.json.JSONObject;

public class DealsListApi extends BaseAPI {

	private final String APP_API_METHOD_URL = "deals";

	public DealsListApi(Context mContext) {
		super(mContext);
	}

	/**
	 * Returns null when the response is null, lacks "conversations", or fails to parse, so callers
	 * must check for null before using the list.
	 */
	public List<DatesModel> get(DealsListMethodParams mDealsListMethodParams) {
		String response = requestGet(mDealsListMethodParams, null, null);
		return parseResponse(response);
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		if (jsonObject == null || params == null) {
			return jsonObject;
		}

		DealsListMethodParams mDealsListMethodParams = (DealsListMethodParams) params;

		try {
			if (mDealsListMethodParams.activity_id != null) {
				jsonObject.put("activity_id", mDealsListMethodParams.activity_id);
			}

			if (mDealsListMethodParams.page_id != null) {
				jsonObject.put("page_id", mDealsListMethodParams.page_id);
			}

			if (mDealsListMethodParams.page_time != null) {
				jsonObject.put("page_time", mDealsListMethodParams.page_time);
			}

			if (mDealsListMethodParams.type != null) {
				jsonObject.put("type", mDealsListMethodParams.type);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	protected <T> T doParse(JSONObject jsonObject) {
		List<DatesModel> mListDatesModel = null;

		if (jsonObject != null) {
			try {
				// Only has() is checked, so a JSON-null "conversations" makes getJSONArray throw.
				// The catch then leaves the list null.
				if (jsonObject.has("conversations")) {
					mListDatesModel = ConversationLatestModelParserUtil.parse(jsonObject
							.getJSONArray("conversations"));
				}

			} catch (Exception e) {
				// The list is assigned only after parsing succeeds, so on failure it stays null.
				e.printStackTrace();
			}
		}

		return (T) mListDatesModel;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}
}
