/*
 * Parses interest subjects into InterestSubjectModel objects. parse walks the array and calls
 * parseModel for each element, which copies id, type, title, cover, desc and point as strings and
 * interested as an int.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.InterestSubjectModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestSubjectModelParserUtil {

	public static List<InterestSubjectModel> parse(JSONArray subjectArray){
		try {
			List<InterestSubjectModel> list;
			// Null or empty input gives null; only JSONException is caught here, which
			// getJSONObject throws for an unreadable element, and it makes the whole result null.
			if(subjectArray == null || subjectArray.length() == 0){
				list = null;
			}else{
				list = new ArrayList<>();
				for(int i = 0; i< subjectArray.length(); i++){
					JSONObject subjectObj = subjectArray.getJSONObject(i);
					if(subjectObj != null){
						InterestSubjectModel ism = parseModel(subjectObj);
						if(ism != null)
							list.add(ism);
					}
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * A null subjectObj throws a NullPointerException at the first has call, which is caught, so
	 * the result is null.
	 */
	public static InterestSubjectModel parseModel(JSONObject subjectObj){
		InterestSubjectModel model;
		
		try{
			model = new InterestSubjectModel();
				
			if(subjectObj.has("id") && !subjectObj.isNull("id")){
				model.id = subjectObj.getString("id");
			}
			if(subjectObj.has("type") && !subjectObj.isNull("type")){
				model.type = subjectObj.getString("type");
			}
			if(subjectObj.has("title") && !subjectObj.isNull("title")){
				model.title = subjectObj.getString("title");
			}
			if(subjectObj.has("cover") && !subjectObj.isNull("cover")){
				model.cover = subjectObj.getString("cover");
			}
			if(subjectObj.has("desc") && !subjectObj.isNull("desc")){
				model.desc = subjectObj.getString("desc");
			}
			if(subjectObj.has("point") && !subjectObj.isNull("point")){
				model.point = subjectObj.getString("point");
			}
			// interested uses getInt, so a non-numeric value throws and the subject becomes null.
			if(subjectObj.has("interested") && !subjectObj.isNull("interested")){
				model.interested = subjectObj.getInt("interested");
			}
		
		}catch(Exception e){
			model = null;
			e.printStackTrace();
		}
		
		return model;
	}
	
}
