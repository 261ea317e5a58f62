/*
 * Parses the latest-conversation list: each array element becomes a DatesModel that pairs a
 * ConversationLatestModel with an optional RelationshipModel. Nested sender and rel objects are
 * handed to UserModelParserUtil and RelationshipModelParserUtil.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.ConversationLatestModel;
import co.tormefen.rent.pojo.DatesModel;
import co.tormefen.rent.pojo.RelationshipModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationLatestModelParserUtil {

	public static List<DatesModel> parse(JSONArray array){
		try{
			List<DatesModel> list;
			// A null array gives null, but an empty array gives an empty list; an exception while
			// reading any element discards the whole list and returns null.
			if(array == null){
				list = null;
			}else{
				list = new ArrayList<>();
				for(int i = 0; i< array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					DatesModel latestModel = parseForDatesModel(object);
					if(latestModel != null){
						list.add(latestModel);
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static DatesModel parseForDatesModel(JSONObject object){
		try{
			DatesModel datesModel;
			if(object == null){
				datesModel = null;
			}else{
				datesModel = new DatesModel();
				ConversationLatestModel model = new ConversationLatestModel();
				
				if(object.has("id")) model.id = object.getInt("id"); // id
				if(object.has("content")) model.content = object.getString("content"); // 消息内容
				if(object.has("unread_count")) model.unread_count = object.getInt("unread_count"); // 未读消息数量
				// mctime is taken as milliseconds since the epoch, which is what
				// java.util.Date(long) expects.
				if(object.has("mctime")) model.mctime = new Date(object.getLong("mctime")); // 最近一条消息的收发时间
				if(object.has("sender")) model.sender = UserModelParserUtil.parse(object.getJSONObject("sender")); // 会话对方信息
				if(object.has("conversation_id")) model.conversation_id = object.getInt("conversation_id");
				
				// 赋值
				if(object.has("rel") && !object.isNull("rel")){
					RelationshipModel relModel = RelationshipModelParserUtil.parse(object.getJSONObject("rel"));
					datesModel.relationshipModel = relModel;
				}
				datesModel.conversationModel = model;
			}
			return datesModel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
