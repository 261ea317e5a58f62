/*
 * Signs up for, or cancels, an activity with a POST to "dates/sign.json". Only act_id and
 * is_cancel are sent, each only when non-null. sign ignores the parsed response, since doParse
 * returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DatesSignMethodParams;

import org.json.JSONObject;

public class DatesSignAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "dates/sign.json";
	
	public DatesSignAPI(Context mContext) {
		super(mContext);
	}

	public void sign(DatesSignMethodParams mDatesSignMethodParams) {
		String response = requestPost(mDatesSignMethodParams, true, "POST", null);
		parseResponse(response);
		return;
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		// A null object passes through as null, while null params send the object unchanged.
		if (jsonObject == null || params == null) {
			return jsonObject;
		}
		
		DatesSignMethodParams mDatesSignMethodParams = (DatesSignMethodParams)params;
		
		try {
			if (mDatesSignMethodParams.act_id != null) {
				jsonObject.put("act_id", mDatesSignMethodParams.act_id);
			}
			
			// If is_cancel is null the key is omitted entirely, leaving its meaning to the server.
			if (mDatesSignMethodParams.is_cancel != null) {
				jsonObject.put("is_cancel", mDatesSignMethodParams.is_cancel);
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
