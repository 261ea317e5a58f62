/*
 * Posts an action on a deal to "deal/action.json". action_type and deny_type are turned into int
 * codes by their enum util classes before being written. rel_id, deal_sign_str and uid are copied
 * as they are. action sends the request and drops the parsed result.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DealActionMethodParams;
import co.tormefen.rent.pojo.enums.utils.EDatingActionTypeUtil;
import co.tormefen.rent.pojo.enums.utils.EDenyTypeUtil;

import org.json.JSONObject;

public class DealActionAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "deal/action.json";

	public DealActionAPI(Context mContext) {
		super(mContext);
	}

	public void action(DealActionMethodParams mDealActionMethodParams) {
		String response = requestPost(mDealActionMethodParams, true, "POST", null);
		parseResponse(response);
		return;
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		if (jsonObject == null || params == null) {
			return jsonObject;
		}
		
		DealActionMethodParams mDealActionMethodParams = (DealActionMethodParams)params;
		
		try {
			// The server receives the int from EDatingActionTypeUtil.toInt, not the enum itself,
			// so any change to the enum must keep that mapping in step.
			if (mDealActionMethodParams.action_type != null) {
				jsonObject.put("action_type", EDatingActionTypeUtil.toInt(mDealActionMethodParams.action_type));
			}
			
			if (mDealActionMethodParams.rel_id != null) {
				jsonObject.put("rel_id", mDealActionMethodParams.rel_id);
			}
			
			if (mDealActionMethodParams.deal_sign_str != null) {
				jsonObject.put("deal_sign_str", mDealActionMethodParams.deal_sign_str);
			}
			
			if (mDealActionMethodParams.uid != null) {
				jsonObject.put("uid", mDealActionMethodParams.uid);
			}
			
			// deny_type is converted the same way with EDenyTypeUtil.toInt and is only added when
			// the caller sets it.
			if(mDealActionMethodParams.deny_type != null){
				jsonObject.put("deny_type", EDenyTypeUtil.toInt(mDealActionMethodParams.deny_type));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	/**
	 * Returns null, so no response content reaches the caller of action.
	 */
	@Override
	protected <T> T doParse(JSONObject jsonObject) {	
		return null;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}
}
