/*
 * Parses emotion items into EmotionModel objects and stamps each one with a collection id taken
 * from the caller, not from the JSON. parse forwards the same collectionId to parseModel for every
 * element.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.EmotionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionModelParserUtil {

	public static List<EmotionModel> parse(JSONArray emotionArray, Integer collectionId){
		List<EmotionModel> list;
		try {
			// Only a null array yields null; an empty array yields an empty list, and an exception
			// while walking the array discards everything gathered and yields null.
			if(emotionArray == null){
				list = null;
			}else{
				list = new ArrayList<EmotionModel>();
				for(int i = 0; i< emotionArray.length(); i++){
					JSONObject emotionObj = emotionArray.getJSONObject(i);
					if(emotionObj != null){
						EmotionModel emotion = parseModel(emotionObj, collectionId);
						if(emotion != null){
							list.add(emotion);
						}
					}
				}
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static EmotionModel parseModel(JSONObject emotionObj, Integer collectionId){
		EmotionModel model; 
		try {
			if(emotionObj == null){
				model = null;
			}else{
				model = new EmotionModel();
				
				if(emotionObj.has("id") && !emotionObj.isNull("id")) model.id = emotionObj.getInt("id"); 
				if(emotionObj.has("cover_fname") && !emotionObj.isNull("cover_fname")) model.cover_fname = emotionObj.getString("cover_fname"); 
				if(emotionObj.has("fname") && !emotionObj.isNull("fname")) model.fname = emotionObj.getString("fname"); 
				if(emotionObj.has("width") && !emotionObj.isNull("width")) model.width = emotionObj.getInt("width"); 
				if(emotionObj.has("height") && !emotionObj.isNull("height")) model.height = emotionObj.getInt("height"); 
				if(emotionObj.has("name") && !emotionObj.isNull("name")) model.name = emotionObj.getString("name"); 
				// A null collectionId leaves collection_id at whatever the new model holds, while
				// passing 7 tags every parsed item with 7.
				if(collectionId != null) model.collection_id = collectionId;
			}
		} catch (Exception e) {
			model = null;
			e.printStackTrace();
		}
		return model;
	}
}
