/*
 * Converts an array of emotion-collection objects into EmotionCollectionModel values. parse hands
 * each element to parseModel, which copies id, name, desc, icon_fname, preview_fname and
 * download_url when present and not JSON null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.EmotionCollectionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionCollectionParserUtil {

	public static List<EmotionCollectionModel> parse(JSONArray emotionArray){
		List<EmotionCollectionModel> list;
		try {
			// Null and empty arrays both yield null; any exception during the walk also yields
			// null, so callers cannot tell an empty result from a failure.
			if(emotionArray == null || emotionArray.length() == 0){
				list = null;
			}else{
				list = new ArrayList<EmotionCollectionModel>();
				for(int i = 0; i< emotionArray.length(); i++){
					JSONObject emotionObj = emotionArray.getJSONObject(i);
					EmotionCollectionModel emotionModel = parseModel(emotionObj);
					if(emotionModel != null)
						list.add(emotionModel);
				}
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static EmotionCollectionModel parseModel(JSONObject emotionObj){
		EmotionCollectionModel model; 
		try {
			if(emotionObj == null){
				model = null;
			}else{
				model = new EmotionCollectionModel();
				
				// The isNull check skips JSON null values, leaving the field unset instead of
				// throwing and losing the whole model.
				if(emotionObj.has("id") && !emotionObj.isNull("id")) model.id = emotionObj.getInt("id"); 
				if(emotionObj.has("name") && !emotionObj.isNull("name")) model.name = emotionObj.getString("name"); 
				if(emotionObj.has("desc") && !emotionObj.isNull("desc")) model.desc = emotionObj.getString("desc"); 
				if(emotionObj.has("icon_fname") && !emotionObj.isNull("icon_fname")) model.icon_fname = emotionObj.getString("icon_fname"); 
				if(emotionObj.has("preview_fname") && !emotionObj.isNull("preview_fname")) model.preview_fname = emotionObj.getString("preview_fname"); 
				if(emotionObj.has("download_url") && !emotionObj.isNull("download_url")) model.download_url = emotionObj.getString("download_url"); 
				
			}
		} catch (Exception e) {
			// A wrong value type, such as a non-numeric id, is caught here and the model becomes
			// null, which parse then skips.
			model = null;
			e.printStackTrace();
		}
		return model;
	}
	
	
}
