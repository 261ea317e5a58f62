/*
 * Requests an access token with a POST built from the sign-in params and returns a map holding
 * "user_id" and "token" from the reply. requestPost gets false as its second argument, where most
 * classes here pass true. prepareAPIParams maps the params onto the body, and doParse reads the
 * "data" object.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.TokenParserUtil;
import co.tormefen.rent.pojo.dto.SignInMethodParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "oauth/access-tokens";

	public SignInAPI(final Context context) {
		super(context);
	}

	public Map signIn(final SignInMethodParams methodParams) {
		return parseResponse(requestPost(methodParams, false, "POST", null));
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		if (jsonObject == null || t == null) return jsonObject;
		SignInMethodParams methodParams = (SignInMethodParams) t;
		try {
			if (methodParams.grant_type != null) {
				jsonObject.put("grant_type", methodParams.grant_type);
			}
			if (methodParams.umid != null) {
				jsonObject.put("umid", methodParams.umid);
			}
			if (methodParams.mp != null) {
				// The params field mp is sent under the name "username".
				jsonObject.put("username", methodParams.mp);
			}
			if (methodParams.password != null) {
				// The password goes out as the MD5Util.getStringMD5 result of the given text,
				// never as the text itself.
				String newPassword = MD5Util.getStringMD5(methodParams.password);
				jsonObject.put("password", newPassword);
			}
			if (methodParams.client_id != null) {
				jsonObject.put("client_id", methodParams.client_id);
			}
			if (methodParams.client_secret != null) {
				jsonObject.put("client_secret", methodParams.client_secret);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected <T> T doParse(final JSONObject response) {

		if(  response == null ) return null;

		Map<String, Object> result = null;
		try {
			// The map is created before any key is read, so a reply without "data" gives an empty
			// map, not null. A "data" object without owner_id, or any other JSONException while
			// reading, gives null.
			result = new HashMap<>();
			if(response.has("data")){
				result.put("user_id", response.getJSONObject("data").get("owner_id"));
			}
			if(response.has("data")){
				result.put("token", TokenParserUtil.parser(response.getJSONObject("data")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return (T) result;
	}
}
