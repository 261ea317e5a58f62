/*
 * Creates a deal with a POST to "activities" and returns the result as a DealModel.
 * prepareAPIParams copies the deal fields into the body, converting content_id through
 * EDatingTypeUtil. doParse fills the model's user, rel and share_data through their parser utils,
 * and reads ref_id as an int.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.RelationshipModelParserUtil;
import co.tormefen.rent.model.http.parseutils.ShareDataModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.DealModel;
import co.tormefen.rent.pojo.dto.DealCreateMethodParams;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;

import org.json.JSONObject;

/**
 * 发布约会.
 */
public class DealCreateAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "activities";
	
	public DealCreateAPI(Context mContext) {
		super(mContext);
	}

	public DealModel create(DealCreateMethodParams mDealCreateMethodParams) {
		String response = requestPost(mDealCreateMethodParams, true, "POST", null);
		return parseResponse(response);
	}
	
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		if (jsonObject == null || params == null) {
			return jsonObject;
		}
		
		DealCreateMethodParams mDealCreateMethodParams = (DealCreateMethodParams)params;
		
		try {
			if (mDealCreateMethodParams.type != null) {
				jsonObject.put("type", mDealCreateMethodParams.type);
			}
			
			// content_id is sent as the int from EDatingTypeUtil.toInt, not as the object held in
			// the params.
			if (mDealCreateMethodParams.content_id != null) {
				jsonObject.put("content_id", EDatingTypeUtil.toInt(mDealCreateMethodParams.content_id));
			}
			
			if (mDealCreateMethodParams.user_id != null) {
				jsonObject.put("user_id", mDealCreateMethodParams.user_id);
			}
			
			if (mDealCreateMethodParams.price != null) {
				jsonObject.put("price", mDealCreateMethodParams.price);
			}
			
			if (mDealCreateMethodParams.start_at != null) {
				jsonObject.put("start_at", mDealCreateMethodParams.start_at);
			}
			
			if (mDealCreateMethodParams.duration != null) {
				jsonObject.put("duration", mDealCreateMethodParams.duration);
			}
			
			if (mDealCreateMethodParams.gender != null) {
				jsonObject.put("gender", mDealCreateMethodParams.gender);
			}
			
			// pick_up is the only field put without a null check, unlike every other field here.
			jsonObject.put("pick_up", mDealCreateMethodParams.pick_up);
			
			if (mDealCreateMethodParams.poi_key != null) {
				jsonObject.put("poi_key", mDealCreateMethodParams.poi_key);
			}
			
			if (mDealCreateMethodParams.rent_type != null) {
				jsonObject.put("rent_type", mDealCreateMethodParams.rent_type);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	@Override
	protected <T> T doParse(JSONObject jsonObject) {
		DealModel mDateCreateResultModel = null;
		
		// A null response object gives a null DealModel.
		if (jsonObject == null) {
			return (T) mDateCreateResultModel;
		}
		
		// The model is created before any key is read, so a response with none of the four keys
		// yields an empty DealModel rather than null.
		mDateCreateResultModel = new DealModel();
		try {
			// Keys are checked with has() only, not isNull(). A key present with a JSON null value
			// makes getJSONObject or getInt throw, and the catch below then discards the whole
			// model.
			if (jsonObject.has("user")) {
				mDateCreateResultModel.user = UserModelParserUtil.parse(jsonObject.getJSONObject("user"));
			}
			
			if (jsonObject.has("rel")) {
				mDateCreateResultModel.rel = RelationshipModelParserUtil.parse(jsonObject.getJSONObject("rel"));
			}
			
			if (jsonObject.has("share_data")) {
				mDateCreateResultModel.share_data = ShareDataModelParserUtil.parse(jsonObject.getJSONObject("share_data"));
			}
			
			if (jsonObject.has("ref_id")) {
				mDateCreateResultModel.ref_id = jsonObject.getInt("ref_id");
			}
			
		} catch (Exception e) {
			// Any failure returns null, even if some fields were already filled.
			e.printStackTrace();
			mDateCreateResultModel = null;
		}
		
		return (T) mDateCreateResultModel;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}
}
