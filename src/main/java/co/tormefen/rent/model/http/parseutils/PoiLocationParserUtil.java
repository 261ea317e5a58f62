/*
 * Copies the street, address_name, province, city, district and country strings from one JSON
 * object into a new PoiLocationModel, storing address_name as addressName. Keys that are absent
 * leave their fields unset. Null input gives null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.PoiLocationModel;

import org.json.JSONObject;

public class PoiLocationParserUtil {

	public PoiLocationParserUtil() {
	}
	
	public static PoiLocationModel parseModel(JSONObject locationObj){
		if (locationObj == null) {
			return null;
		}
		
		PoiLocationModel locationModel = null;
		try {
			locationModel = new PoiLocationModel();
			// A getString failure goes to the catch below and discards the fields already read, so
			// the caller gets null instead of a partial location.
			if (locationObj.has("street")) {
				locationModel.street = locationObj.getString("street");
			}
			if (locationObj.has("address_name")) {
				locationModel.addressName = locationObj.getString("address_name");
			}
			if (locationObj.has("province")) {
				locationModel.province = locationObj.getString("province");
			}
			if (locationObj.has("city")) {
				locationModel.city = locationObj.getString("city");
			}
			if (locationObj.has("district")) {
				locationModel.district = locationObj.getString("district");
			}
			if (locationObj.has("country")) {
				locationModel.country = locationObj.getString("country");
			}
		} catch (Exception e) {
			locationModel = null;
			e.printStackTrace();
		}
		
		return locationModel;
	}
}
