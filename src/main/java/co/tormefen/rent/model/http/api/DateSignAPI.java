/*
 * Sends a sign-up or cancel request for a post as a POST to "posts/date/sign.json". post_id,
 * ref_id and is_cancel are copied into the body when set. sign discards the parse result, and
 * doParse here yields null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

import org.json.JSONObject;

@Deprecated
public class DateSignAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "posts/date/sign.json";
	
	public DateSignAPI(Context mContext) {
		super(mContext);
	}

	public void sign(PostDateOrGiftSignUpOrCancelParams mPostDateOrGiftSignUpOrCancelParams) {
		
		String response = requestPost(mPostDateOrGiftSignUpOrCancelParams, true, "POST", null);
		parseResponse(response);
		return;
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		// A null object or null params returns the input as is, so null params send an empty body.
		if (jsonObject == null || params == null) {
			return jsonObject;
		}
		
		PostDateOrGiftSignUpOrCancelParams mPostDateOrGiftSignUpOrCancelParams = (PostDateOrGiftSignUpOrCancelParams)params;
		
		try {
			if (mPostDateOrGiftSignUpOrCancelParams.post_id != null) {
				jsonObject.put("post_id", mPostDateOrGiftSignUpOrCancelParams.post_id);
			}
			
			if (mPostDateOrGiftSignUpOrCancelParams.ref_id != null) {
				jsonObject.put("ref_id", mPostDateOrGiftSignUpOrCancelParams.ref_id);
			}
			
			// is_cancel is sent only when set, so leaving it null omits the key rather than
			// sending false.
			if (mPostDateOrGiftSignUpOrCancelParams.is_cancel != null) {
				jsonObject.put("is_cancel", mPostDateOrGiftSignUpOrCancelParams.is_cancel);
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
