/*
 * Turns server JSON into PostModel objects. The array overload passes each element to the object
 * overload and drops nulls. The object overload reads the scalar fields, converts mctime and
 * deadline to Date, and maps post_type and sign_status through the enum helpers. It hands the
 * nested user and activity objects to UserModelParserUtil and UserRentActivityModelParser. Any
 * exception in either overload is printed and turned into a null return.
 */
package co.tormefen.rent.model.http.parseutils;

import android.annotation.SuppressLint;

import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.RelationshipModel;
import co.tormefen.rent.pojo.enums.utils.EPostSignStatusUtil;
import co.tormefen.rent.pojo.enums.utils.EPostTypeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostModelParserUtil {

	public static List<PostModel> parse(JSONArray jsonArray){
		if(jsonArray == null){
			return null;
		}
		
		List<PostModel> postModels = null;
		try {
			postModels = new ArrayList<PostModel>();
			// A post that fails to parse is skipped. A non-object element throws from
			// getJSONObject, and then the whole list is null.
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				PostModel post = parse(jsonObj);
				if (post!=null) {
					postModels.add(post);
				}
			}
		} catch (Exception e) {
			postModels = null;
			e.printStackTrace();
		}
		
		return postModels;
	}
	
	@SuppressLint("UseValueOf")
	public static PostModel parse(JSONObject jsonObj){
		if(jsonObj == null){
			return null;
		}
		
		PostModel postModel = null;
		try {
			postModel = new PostModel();
			if (jsonObj.has("id")) {
				postModel.id = jsonObj.getInt("id");
			}
			if (jsonObj.has("mctime")) {
				// mctime is passed straight to Date as milliseconds, unlike deadline below, which
				// is scaled up from seconds.
				postModel.mctime = new Date(jsonObj.getLong("mctime"));
			}
			if (jsonObj.has("post_type")) {
				postModel.type = EPostTypeUtil.toEnum(jsonObj.getInt("post_type"));
			}
			if(jsonObj.has("ref_id")){
				postModel.ref_id = jsonObj.getInt("ref_id");
			}
			if(jsonObj.has("parent_id")){
				// parent_id is read as a string and converted here. "42" gives 42 and "" leaves
				// parent_id unset. "abc" throws NumberFormatException, which makes the whole post
				// null.
				String parentIdString = jsonObj.getString("parent_id");
				if(parentIdString != null && parentIdString.length() > 0){
					postModel.parent_id = new Integer(parentIdString);
				}				
			}
			if (jsonObj.has("title")) {
				postModel.title = jsonObj.getString("title");
			}
			if (jsonObj.has("content")) {
				postModel.content = jsonObj.getString("content");
			}
			if (jsonObj.has("fname")) {
				postModel.fname = jsonObj.getString("fname");
			}
			if (jsonObj.has("date_type_id")) {
				postModel.date_type_id = jsonObj.getInt("date_type_id");
			}
			if (jsonObj.has("deadline")) {
				// deadline is sent in seconds
				long savedLong = jsonObj.getLong("deadline");
				// Scaling by 1000 gives the milliseconds Date expects. For example, a deadline of
				// 90 becomes 90000 ms, which is 90 seconds after the epoch.
				postModel.deadline = new Date(savedLong * 1000l);
			}
			if (jsonObj.has("sign_status")) {
				postModel.sign_status = EPostSignStatusUtil.toEnum(jsonObj.getInt("sign_status"));
			}
			if(jsonObj.has("user")){
				postModel.user = UserModelParserUtil.parse(jsonObj.getJSONObject("user"));
			}
			if(jsonObj.has("photos")){
				JSONArray photosJA = jsonObj.getJSONArray("photos");
				// An empty photos array is not stored, so photos keeps its initial value.
				// Otherwise the strings are copied in JSON order.
				if(photosJA != null && photosJA.length() > 0){
					String[] photos = new String[photosJA.length()];
					for(int i=0; i<photosJA.length(); i++){
						photos[i] = photosJA.getString(i);
					}
					postModel.photos = photos;
				}
			}
			if (jsonObj.has("rel") && !jsonObj.isNull("rel")) {
				JSONObject rel = jsonObj.getJSONObject("rel");
				if (rel != null) {
					RelationshipModel relationshipModel = new RelationshipModel();
					postModel.relationship = relationshipModel;
				}
			}
			// The isNull guard means a null activity leaves dateActivityModel unset instead of
			// throwing and losing the post.
			if (jsonObj.has("activity") && !jsonObj.isNull("activity")) {
				JSONObject activity = jsonObj.getJSONObject("activity");
				postModel.dateActivityModel = UserRentActivityModelParser.parse(activity);
			}
		} catch (Exception e) {
			postModel = null;
			e.printStackTrace();
		}
		
		return postModel;
	}
	
}
