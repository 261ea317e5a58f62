/*
 * Parses chat messages into ConversationModel objects: the array overload calls the object
 * overload for each element and keeps the non-null results. Plain fields are copied first. The
 * message type read from "type" then decides which keys of the nested "object" go into richMap,
 * and the local send-state and thumbnail fields are copied last. A failure inside one message
 * nulls just that message, while a failure fetching an element from the array nulls the whole
 * list.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.enums.EMessageType;
import co.tormefen.rent.pojo.enums.utils.EMessageTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationModelParserUtil {

	public static List<ConversationModel> parse(JSONArray array){
		try{
			List<ConversationModel> list;
			// A null array returns null; an empty array returns an empty list.
			if(array == null){
				list = null;
			}else{
				list = new ArrayList<ConversationModel>();
				for(int i = 0; i< array.length(); i++){
					JSONObject object = array.getJSONObject(i);
					ConversationModel model = parse(object);
					if(model != null) list.add(model);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static ConversationModel parse(JSONObject object){
		try{
			ConversationModel model;
			if(object == null){
				model = null;
			}else{
				model = new ConversationModel();
				if(object.has("id")) model.id = object.getInt("id");
				if(object.has("content")) model.content = object.getString("content");
				if(object.has("user_id")) model.user_id = object.getInt("user_id");
				if(object.has("created_at")) model.created_at = object.getString("created_at");
				// content_type must be set before the rich-object block below, because that block
				// branches on it; a message without "type" keeps whatever content_type the new
				// model starts with and gets no richMap.
				if(object.has("type")) model.content_type = EMessageTypeUtil.toEnum(object.getInt("type"));
				if(object.has("conversation_id")) model.conversation_id = object.getInt("conversation_id");
				
				// 对象类型的富媒体消息处理
				if(object.has("object") && !object.isNull("object")){
					JSONObject richObj = object.getJSONObject("object");
					if(richObj != null){
						// richMap is a raw Map holding Integer, Double or String values depending
						// on the key, so readers must cast per key; for example an IMAGE object
						// {"id":5,"width":100} gives {id=5, width=100}.
						Map richMap = new HashMap();
						// Only IMAGE, AUDIO, LOCATION, EMOTION and PAY_INFO are handled; for any
						// other type richMap is left unassigned even though the object was
						// present.
						if(model.content_type == EMessageType.IMAGE){
							if(richObj.has("id")) richMap.put("id", richObj.getInt("id"));
							if(richObj.has("fname")) richMap.put("fname", richObj.getString("fname"));
							if(richObj.has("width")) richMap.put("width", richObj.getInt("width"));
							if(richObj.has("height")) richMap.put("height", richObj.getInt("height"));
							model.richMap = richMap;
						}else if(model.content_type == EMessageType.AUDIO){
							if(richObj.has("id")) richMap.put("id", richObj.getInt("id"));
							if(richObj.has("fname")) richMap.put("fname", richObj.getString("fname"));
							if(richObj.has("duration")) richMap.put("duration", richObj.getInt("duration"));
							model.richMap = richMap;
						}else if(model.content_type == EMessageType.LOCATION){
							if(richObj.has("id")) richMap.put("id", richObj.getInt("id"));
							// lat and lng are stored as Double via getDouble, so an integer
							// coordinate such as 30 becomes 30.0.
							if(richObj.has("lat")) richMap.put("lat", richObj.getDouble("lat"));
							if(richObj.has("lng")) richMap.put("lng", richObj.getDouble("lng"));
							model.richMap = richMap;
						}else if(model.content_type == EMessageType.EMOTION){
							if(richObj.has("id")) richMap.put("id", richObj.getInt("id"));
							if(richObj.has("fname")) richMap.put("fname", richObj.getString("fname"));
							if(richObj.has("cover_fname")) richMap.put("cover_fname", richObj.getString("cover_fname"));
							if(richObj.has("width")) richMap.put("width", richObj.getInt("width"));
							if(richObj.has("height")) richMap.put("height", richObj.getInt("height"));
							if(richObj.has("order")) richMap.put("order", richObj.getInt("order"));
							model.richMap = richMap;
						}else if(model.content_type == EMessageType.PAY_INFO){
							// PAY_INFO keeps object_type as a String and object_id as an Integer.
							if (richObj.has("id"))
								richMap.put("id", richObj.getInt("id"));
							if (richObj.has("title"))
								richMap.put("title", richObj.getString("title"));
							if (richObj.has("body"))
								richMap.put("body", richObj.getString("body"));
							if (richObj.has("footer"))
								richMap.put("footer", richObj.getString("footer"));
							if (richObj.has("object_type"))
								richMap.put("object_type",richObj.getString("object_type"));
							if (richObj.has("object_id"))
								richMap.put("object_id", richObj.getInt("object_id"));
							if (richObj.has("url"))
								richMap.put("url", richObj.getString("url"));

							model.richMap = richMap;
						}
					}
				}
				// 发送状态
				if(object.has("send_status")) model.sendStatus = object.getInt("send_status");
				// 缩略图地址
				if(object.has("thumb_photo_path")) model.thumbPhotoPath = object.getString("thumb_photo_path");
				// These keys use has() without isNull, so a JSON null value here throws and the
				// whole message becomes null.
				if(object.has("thumb_audio_path")) model.thumbAudioPath = object.getString("thumb_audio_path");
				if(object.has("audio_thumb_duration")) model.audioThumbDuration = object.getInt("audio_thumb_duration");
				
			}
			return model;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
