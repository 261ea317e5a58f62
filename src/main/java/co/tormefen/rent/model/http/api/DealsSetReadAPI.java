/*
 * Marks deals as read with a POST to "deals/set-read.json". The deal id array is copied into a
 * JSON array under "deal_ids". The response is parsed, but doParse returns null and setRead
 * returns nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DealsSetReadMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将约会相关消息设置为已读.
 */
public class DealsSetReadAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "deals/set-read.json";

	public DealsSetReadAPI(Context mContext) {
		super(mContext);
	}

	public void setRead(DealsSetReadMethodParams mParams) {
		String response = requestPost(mParams, true, "POST", null);
		parseResponse(response);
		return;
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		if (jsonObject == null || params == null) {
			return jsonObject;
		}
		
		DealsSetReadMethodParams mParams = (DealsSetReadMethodParams)params;
		
		try {
			// A null array omits the key, while an empty array still sends "deal_ids" as []. For
			// example, ids {3, 7} become "deal_ids":[3,7], in the same order.
			if (mParams.deal_ids != null) {
				JSONArray jsonArray = new JSONArray();
				for(int i = 0; i < mParams.deal_ids.length; i++){
					jsonArray.put(mParams.deal_ids[i]);
				}
				
				jsonObject.put("deal_ids", jsonArray);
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
