/*
 * Posts a photo_id to set the account avatar, and the reply is not read. prepareAPIParams builds
 * the body, and doParse always returns null, so setAvatar gives the caller nothing back.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetPhotoCoverMethodParams;

import org.json.JSONObject;

public class SetAvatarAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "account/profile/set-avatar.json";

	public SetAvatarAPI(final Context context) {
		super(context);
	}

	public void setAvatar(final SetPhotoCoverMethodParams methodParams) {
		parseResponse(requestPost(methodParams, true, "POST", null));
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		// Null inputs and a failure while adding photo_id both return null instead of the passed
		// object. A null photo_id sends the body without that key.
		if (jsonObject == null || t == null) return null;
		SetPhotoCoverMethodParams methodParams = (SetPhotoCoverMethodParams) t;
		try {

			if (methodParams.photo_id != null) {
				jsonObject.put("photo_id", methodParams.photo_id);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return jsonObject;
	}

	@Override
	protected <T> T doParse(final JSONObject response) {
		return null;
	}
}
