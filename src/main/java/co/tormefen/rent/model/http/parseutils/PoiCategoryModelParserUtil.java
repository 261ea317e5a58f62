/*
 * Parses arrays of Poi categories, each a name plus a list of subcategory strings, into
 * PoiCategoryModel objects. The list method calls parseModel on each element and drops null
 * results. Both methods return null for null input and handle exceptions by printing them and
 * returning null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.PoiCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiCategoryModelParserUtil {

	public static List<PoiCategoryModel> parse(JSONArray categoryArray){
		if (categoryArray == null) {
			return null;
		}
		
		List<PoiCategoryModel> categoryModels = null;
		try {
			categoryModels = new ArrayList<PoiCategoryModel>();
			// An empty array gives an empty list. An element that is not an object throws from
			// getJSONObject, and that makes the whole result null instead of skipping the one
			// entry.
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject categoryObj = categoryArray.getJSONObject(i);
				if (categoryObj != null) {
					PoiCategoryModel categoryModel = parseModel(categoryObj);
					if (categoryModel != null) {
						categoryModels.add(categoryModel);
					}
				}
			}
			
		} catch (Exception e) {
			categoryModels = null;
			e.printStackTrace();
		}
		
		return categoryModels;
	}
	
	public static PoiCategoryModel parseModel(JSONObject categoryObj){
		if (categoryObj == null) {
			return null;
		}
		
		PoiCategoryModel categoryModel = null;
		try {
			categoryModel = new PoiCategoryModel();
			if (categoryObj.has("category_name")) {
				categoryModel.categoryName = categoryObj.getString("category_name");
			}
			if (categoryObj.has("subcategories")) {
				JSONArray subcategories = categoryObj.getJSONArray("subcategories");
				// An empty subcategories array is not stored, so the field keeps its initial
				// value. A missing key and an empty array therefore look the same to readers.
				if (subcategories != null && subcategories.length() > 0) {
					String[] subs = new String[subcategories.length()];
					// Strings are copied in array order, so subs[i] matches element i of the JSON
					// array.
					for (int i = 0; i < subcategories.length(); i++) {
						subs[i] = subcategories.getString(i);
					}
					categoryModel.subcategories = subs;
				}
			}
		} catch (Exception e) {
			categoryModel = null;
			e.printStackTrace();
		}
		return categoryModel;
	}
}
