/*
 * Turns server JSON into NoticeModel objects. The array overload walks the elements and hands each
 * one to the object overload. The object overload fills fields key by key and passes the nested
 * sender object to UserModelParserUtil. Both overloads return null on null input or on any parse
 * exception.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.NoticeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModelParserUtil {

	/**
	 * A notice whose parse returns null is dropped, so the list can be shorter than the array. An
	 * element that is not an object makes getJSONObject throw, and then the whole list is null. An
	 * empty array gives an empty list, not null.
	 */
	public static List<NoticeModel> parse(JSONArray jsonArray){
		if(jsonArray == null){
			return null;
		}
		
		List<NoticeModel> noticeModels = null;
		try {
			noticeModels = new ArrayList<NoticeModel>();
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				NoticeModel notice = parse(jsonObj);
				if (notice!=null) {
					noticeModels.add(notice);
				}
			}
		} catch (Exception e) {
			noticeModels = null;
			e.printStackTrace();
		}
		
		return noticeModels;
	}
	
	public static NoticeModel parse(JSONObject jsonObj){
		if(jsonObj == null){
			return null;
		}
		
		NoticeModel noticeModel = null;
		try {
			noticeModel = new NoticeModel();
			if (jsonObj.has("id")) {
				noticeModel.id = jsonObj.getInt("id");
			}
			// Only action_type is guarded with isNull. An explicit null there is skipped, but a
			// null id or page_type throws and voids the notice.
			if (jsonObj.has("action_type") && !jsonObj.isNull("action_type")) {
				noticeModel.action_type = jsonObj.getInt("action_type");
			}
			if (jsonObj.has("content")) {
				noticeModel.content = jsonObj.getString("content");
			}
			if (jsonObj.has("url")) {
				noticeModel.url = jsonObj.getString("url");
			}
			if (jsonObj.has("created_at")) {
				noticeModel.created_at = jsonObj.getString("created_at");
			}
			if (jsonObj.has("page_type")) {
				noticeModel.page_type = jsonObj.getInt("page_type");
			}
			if (jsonObj.has("sender")) {
				// getJSONObject throws when sender is present but is null or not an object, and
				// that also voids the notice.
				noticeModel.sender = UserModelParserUtil.parse(jsonObj.getJSONObject("sender"));
			}
		} catch (Exception e) {
			noticeModel = null;
			e.printStackTrace();
		}
		
		return noticeModel;
	}
}
