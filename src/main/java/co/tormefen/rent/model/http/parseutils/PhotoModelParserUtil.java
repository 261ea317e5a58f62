/*
 * Builds PhotoModel objects from JSON. The list overload loops over the array and calls the
 * single-object overload, which copies id, fname, liked, status and stick. Either overload returns
 * null for null input or when an exception escapes its own parsing.
 */
package co.tormefen.rent.model.http.parseutils;

import android.annotation.SuppressLint;

import co.tormefen.rent.pojo.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoModelParserUtil {

	public PhotoModelParserUtil() {
	}
	
	/**
	 * Photos that fail to parse come back null and are skipped, so list positions may not match
	 * array positions. An element that is not an object stops the loop and makes the whole list
	 * null.
	 */
	public static List<PhotoModel> parse(JSONArray jsonArray){
		if (jsonArray == null) {
			return null;
		}
		
		List<PhotoModel> photoModels = null;
		try {
			photoModels = new ArrayList<PhotoModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				PhotoModel photoModel = parse(jsonObj);
				if (photoModel != null) {
					photoModels.add(photoModel);
				}
			}
		} catch (Exception e) {
			photoModels = null;
			e.printStackTrace();
		}
		
		return photoModels;
	}
	
	@SuppressLint("UseValueOf")
	public static PhotoModel parse(JSONObject jsonObj){
		if (jsonObj == null) {
			return null;
		}
		
		PhotoModel photoModel = null;
		try {
			photoModel = new PhotoModel();
			if (jsonObj.has("id")) {
				photoModel.id = jsonObj.getInt("id");
			}
			if (jsonObj.has("fname")) {
				photoModel.fname = jsonObj.getString("fname");
			}
			// The last three keys are guarded with isNull, so an explicit null keeps the field's
			// initial value. A null id still throws and makes the photo null.
			if (jsonObj.has("liked") && !jsonObj.isNull("liked")) {
				photoModel.liked = jsonObj.getBoolean("liked");
			}
			if (jsonObj.has("status") && !jsonObj.isNull("status")) {
				photoModel.status = jsonObj.getInt("status");
			}
			if (jsonObj.has("stick") && !jsonObj.isNull("stick")) {
				photoModel.stick = jsonObj.getInt("stick");
			}
		} catch (Exception e) {
			photoModel = null;
			e.printStackTrace();
		}
		
		return photoModel;
	}
}
