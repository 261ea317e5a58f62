/*
 * Posts a trust action to "deal/trust/action.json". The "trust" object of the response comes back
 * as a raw Map holding id, owner_uid, product_id and status as ints and money as a String.
 * action_type is sent as the int code from ETrustActionTypeUtil, and the other fields are copied
 * as they are.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DealTrustActionParams;
import co.tormefen.rent.pojo.enums.utils.ETrustActionTypeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布后支付并托管钱款
 */
public class DealTrustActionAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "deal/trust/action.json";

	public DealTrustActionAPI(Context mContext) {
		super(mContext);
	}

	/**
	 * Returns null when the response is null, has no usable "trust" object, or fails to parse.
	 */
	public Map action(DealTrustActionParams mDealTrustActionParams) {
		String response = requestPost(mDealTrustActionParams, true, "POST", null);
		return parseResponse(response);
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		// Both null cases return null, unlike the pass-through used by several other APIs here.
		if (jsonObject == null || params == null) {
			jsonObject = null;
			return jsonObject;
		}
		
		DealTrustActionParams mDealTrustActionParams = (DealTrustActionParams)params;
		
		try {
			if (mDealTrustActionParams.action_type != null) {
				jsonObject.put("action_type", ETrustActionTypeUtil.toInt(mDealTrustActionParams.action_type));
			}
			
			if (mDealTrustActionParams.deal_sign_str != null) {
				jsonObject.put("deal_sign_str", mDealTrustActionParams.deal_sign_str);
			}
			
			if (mDealTrustActionParams.deal_id != null) {
				jsonObject.put("deal_id", mDealTrustActionParams.deal_id);
			}
			
			if (mDealTrustActionParams.price != null) {
				jsonObject.put("price", mDealTrustActionParams.price);
			}
			
			if (mDealTrustActionParams.product_id != null) {
				jsonObject.put("product_id", mDealTrustActionParams.product_id);
			}
			
		} catch (Exception e) {
			// Any put failure drops the whole request body by returning null.
			e.printStackTrace();
			jsonObject = null;
		}
		
		return jsonObject;
	}

	@Override
	protected <T> T doParse(JSONObject jsonObject) {	
		Map map = null;
		
		if (jsonObject == null) {
			return (T) map;
		}
		
		try {
			// An absent or JSON-null "trust" leaves map null, so the caller gets null and not an
			// empty map.
			if (jsonObject.has("trust") && !jsonObject.isNull("trust")) {
				JSONObject jsonObject_trust = jsonObject.getJSONObject("trust");
				
				if (jsonObject_trust == null) {
					map = null;
					return (T) map;
				}

                // The map is created only once "trust" is found, so an empty trust object yields
                // an empty map.
                map = new HashMap();

				// Each key is added only when present and non-null, so callers must check for each
				// key before reading it.
				if (jsonObject_trust.has("id") && !jsonObject_trust.isNull("id")) {
					map.put("id", jsonObject_trust.getInt("id"));
				}
				
				if (jsonObject_trust.has("owner_uid") && !jsonObject_trust.isNull("owner_uid")) {
					map.put("owner_uid", jsonObject_trust.getInt("owner_uid"));
				}
				
				if (jsonObject_trust.has("product_id") && !jsonObject_trust.isNull("product_id")) {
					map.put("product_id", jsonObject_trust.getInt("product_id"));
				}
				
				if (jsonObject_trust.has("status") && !jsonObject_trust.isNull("status")) {
					map.put("status", jsonObject_trust.getInt("status"));
				}
				
				// money is kept as a String while the other four entries are Integers, so callers
				// must cast each key to its own type.
				if (jsonObject_trust.has("money") && !jsonObject_trust.isNull("money")) {
					map.put("money", jsonObject_trust.getString("money"));
				}
			}
			
		} catch (Exception e) {
			// Any read error, such as a non-numeric id, discards the whole map.
			e.printStackTrace();
			map = null;
		}
		
		return (T) map;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}
}
