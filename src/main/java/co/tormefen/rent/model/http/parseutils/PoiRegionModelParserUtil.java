/*
 * Parses Poi regions, each a city_name plus a neighborhoods string array, into PoiRegionModel
 * objects. parse handles the array and parseModel handles one object. Null input gives null, and
 * so does any exception, which is printed and swallowed.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.PoiRegionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiRegionModelParserUtil {

	public PoiRegionModelParserUtil() {
	}
	
	public static List<PoiRegionModel> parse(JSONArray regionArray){
		if (regionArray == null) {
			return null;
		}
		
		List<PoiRegionModel> regionModels = null;
		try {
			regionModels = new ArrayList<PoiRegionModel>();
			// Null results from parseModel are skipped, so one bad region is dropped while the
			// rest survive. A non-object element instead throws here, and the whole list becomes
			// null.
			for (int i = 0; i < regionArray.length(); i++) {
				JSONObject regionObj = regionArray.getJSONObject(i);
				if (regionObj != null) {
					PoiRegionModel regionModel = parseModel(regionObj);
					if (regionModel != null) {
						regionModels.add(regionModel);
					}
				}
			}
		} catch (Exception e) {
			regionModels = null;
			e.printStackTrace();
		}
		
		return regionModels;
	}
	
	public static PoiRegionModel parseModel(JSONObject regionObj){
		if (regionObj == null) {
			return null;
		}
		
		PoiRegionModel regionModel = null;
		try {
			regionModel = new PoiRegionModel();
			if (regionObj.has("city_name")) {
				regionModel.cityName = regionObj.getString("city_name");
			}
			if (regionObj.has("neighborhoods")) {
				JSONArray neighborhoods = regionObj.getJSONArray("neighborhoods");
				// Only a non-empty array is copied, element by element and in order. For an empty
				// list, neighborhoods stays at its initial value, which cannot be told apart from
				// a missing key.
				if (neighborhoods != null && neighborhoods.length() > 0) {
					String[] nbhoods = new String[neighborhoods.length()];
					for (int i = 0; i < neighborhoods.length(); i++) {
						nbhoods[i] = neighborhoods.getString(i);
					}
					regionModel.neighborhoods = nbhoods;
				}
			}
		} catch (Exception e) {
			regionModel = null;
			e.printStackTrace();
		}
		
		return regionModel;
	}
}
