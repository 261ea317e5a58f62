/*
 * Sends a withdrawal request as a POST to the "withdrawals" path. create hands the params to
 * requestPost, and prepareAPIParams copies only the amount into the request JSON. The response is
 * passed through parseResponse, but doParse yields null and create returns nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.CreateWithdrawalParams;

import org.json.JSONObject;

public class CreateWithdrawalAPI extends BaseAPI {

	public final String APP_API_METHOD_URL = "withdrawals";
	
	public CreateWithdrawalAPI(Context mContext) {
		super(mContext);
	}

	/**
	 * Whatever parseResponse returns is discarded, so the caller gets no result back from this
	 * call.
	 */
	public void create(CreateWithdrawalParams mCreateWithdrawalParams) {
		String response = requestPost(mCreateWithdrawalParams, true, "POST", null);
		parseResponse(response);
		return;
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		// A missing JSON object or missing params both give null here, not the untouched input.
		if (jsonObject == null || params == null) {
			jsonObject = null;
			return jsonObject;
		}
		
		CreateWithdrawalParams mCreateWithdrawalParams = (CreateWithdrawalParams)params;
		
		try {
			// A null amount leaves the key out, so the body is sent without "amount".
			if (mCreateWithdrawalParams.amount != null) {
				jsonObject.put("amount", mCreateWithdrawalParams.amount);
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
