/*
 * Posts a password change, passing the caller's isLogined flag to requestPost as its second
 * argument, and the reply is not read. prepareAPIParams copies up to five fields into the body,
 * and doParse always returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetPasswordMethodParams;

import org.json.JSONObject;

public class SetPasswordAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "account/set-password.json";
	/**
	 * Holds the flag from the most recent set call; it is assigned before the request is made.
	 */
	boolean isLogined;

	public SetPasswordAPI(final Context context) {
		super(context);
	}

	public void set(final SetPasswordMethodParams methodParams, boolean isLogined) {
		this.isLogined = isLogined;
		parseResponse(requestPost(methodParams, isLogined, "POST", null));
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		if (jsonObject == null || t == null) return jsonObject;
		SetPasswordMethodParams methodParams = (SetPasswordMethodParams) t;
		try {

			// Each field is independent and is added only when non-null. The values are sent as
			// given, and a failure on one put skips the puts after it.
			if (methodParams.password != null) {
				jsonObject.put("password", methodParams.password);
			}
			if (methodParams.action_type != null) {
				jsonObject.put("action_type", methodParams.action_type);
			}
			if (methodParams.old_password != null) {
				jsonObject.put("old_password", methodParams.old_password);
			}
			if (methodParams.mp != null) {
				jsonObject.put("mp", methodParams.mp);
			}
			if (methodParams.verify_code != null) {
				jsonObject.put("verify_code", methodParams.verify_code);
			}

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
