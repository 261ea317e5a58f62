/*
 * Converts JSON Poi records into PoiPointModel objects. parse walks an array, calls parseModel on
 * each object and collects the non-null results. parseModel reads each optional key into its
 * field: doubles for price and rating, ints for review_count and contract, string arrays for
 * categories and regions, and strings for the rest. Failures are printed and reported as null, for
 * a single point inside parseModel, and for the whole list when an element can't be read as an
 * object.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.PoiPointModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiPointModelParserUtil {

	public PoiPointModelParserUtil() {
	}
	
	public static List<PoiPointModel> parse(JSONArray pointArray){
		if (pointArray == null) {
			return null;
		}
		
		List<PoiPointModel> pointModels = null;
		try {
			pointModels = new ArrayList<PoiPointModel>();
			// An empty array gives an empty list. Points whose parseModel returns null are
			// dropped, so indexes shift: with three entries where the second fails, the list holds
			// the first and third at positions 0 and 1.
			for (int i = 0; i < pointArray.length(); i++) {
				JSONObject pointObj = pointArray.getJSONObject(i);
				if (pointObj != null) {
					PoiPointModel pointModel = parseModel(pointObj);
					if (pointModel != null) {
						pointModels.add(pointModel);
					}
				}
			}
		} catch (Exception e) {
			pointModels = null;
			e.printStackTrace();
		}
		
		return pointModels;
	}
	
	public static PoiPointModel parseModel(JSONObject pointObj){
		if (pointObj == null) {
			return null;
		}
		
		PoiPointModel pointModel = null;
		try {
			pointModel = new PoiPointModel();
			if (pointObj.has("poi_key")) {
				pointModel.poi_key = pointObj.getString("poi_key");
			}
			if (pointObj.has("address")) {
				pointModel.address = pointObj.getString("address");
			}
			if (pointObj.has("avg_price")) {
				// getDouble accepts integer or numeric-string values, so 35 becomes 35.0. A null
				// value throws and voids the whole point.
				pointModel.avgPrice = pointObj.getDouble("avg_price");
			}
			if (pointObj.has("avg_rating")) {
				pointModel.avgRating = pointObj.getDouble("avg_rating");
			}
			if (pointObj.has("branch_name")) {
				pointModel.branchName = pointObj.getString("branch_name");
			}
			if (pointObj.has("categories")) {
				JSONArray categories = pointObj.getJSONArray("categories");
				// An empty categories array is not stored, which leaves the field as it was
				// initialised, the same as a missing key. The regions block below follows the same
				// rule.
				if (categories != null && categories.length() > 0) {
					String[] cs = new String[categories.length()];
					for (int i = 0; i < categories.length(); i++) {
						cs[i] = categories.getString(i);
					}
					pointModel.categories = cs;
				}
			}
			if (pointObj.has("name")) {
				pointModel.name = pointObj.getString("name");
			}
			if (pointObj.has("photo_url")) {
				pointModel.photoUrl = pointObj.getString("photo_url");
			}
			if (pointObj.has("regions")) {
				JSONArray regions = pointObj.getJSONArray("regions");
				if (regions != null && regions.length() > 0) {
					String[] rs = new String[regions.length()];
					for (int i = 0; i < regions.length(); i++) {
						rs[i] = regions.getString(i);
					}
					pointModel.regions = rs;
				}
			}
			if (pointObj.has("review_count")) {
				pointModel.reviewCount = pointObj.getInt("review_count");
			}
			if (pointObj.has("distance")){
				// distance is stored as text, not parsed as a number like avg_price and
				// avg_rating.
				pointModel.distance = pointObj.getString("distance");
			}
			if (pointObj.has("business_url")) {
				pointModel.businessUrl = pointObj.getString("business_url");
			}
			if (pointObj.has("contract")) {
				// contract is read with getInt, so a JSON null here throws and voids the whole
				// point, just as with review_count.
				pointModel.contract = pointObj.getInt("contract");
			}
		} catch (Exception e) {
			pointModel = null;
			e.printStackTrace();
		}
		
		return pointModel;
	}
}
