/*
 * Posts a point reward request and ignores the reply. The params object carries nothing of its
 * own, the body always gets action_type 1, and doParse returns null, so reward has no result.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

public class RewardPointAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "account/point/reward.json";

	public RewardPointAPI(final Context context) {
		super(context);
	}

	public void reward() {
		parseResponse(requestPost(new BaseParams(), true, "POST", null));
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		if (jsonObject == null) return null;
		try {
			// The passed params are never read; this constant is the whole request-specific body.
			jsonObject.put("action_type", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected <T> T doParse(final JSONObject response) {
		return null;
	}
}
