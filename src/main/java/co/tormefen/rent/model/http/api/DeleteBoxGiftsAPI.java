/*
 * Deletes gifts from the account's box with a POST to "account/gifts/delete.json". The ids from
 * the params are wrapped in a JSONArray under "ids". delete discards the parsed response, and
 * doParse returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DeleteBoxGiftsParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteBoxGiftsAPI extends BaseAPI {

	public final String APP_API_METHOD_URL = "account/gifts/delete.json";

	public DeleteBoxGiftsAPI(Context mContext) {
		super(mContext);
	}

	public void delete(DeleteBoxGiftsParams mDeleteBoxGiftsParams) {
		String response = requestPost(mDeleteBoxGiftsParams, true, "POST", null);
		parseResponse(response);
		return;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {

		// Both null cases give null here.
		if (jsonObject == null || params == null) {
			jsonObject = null;
			return jsonObject;
		}

		DeleteBoxGiftsParams mDeleteBoxGiftsParams = (DeleteBoxGiftsParams) params;

		try {

			// ids is handed straight to the JSONArray constructor rather than copied element by
			// element. If the constructor rejects it, the catch below logs the error and the body
			// goes out without "ids".
			if (mDeleteBoxGiftsParams.ids != null) {
				JSONArray mJSONArray = new JSONArray(mDeleteBoxGiftsParams.ids);
				jsonObject.put("ids",mJSONArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	protected <T> T doParse(JSONObject jsonObject) {
		return null;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

}
