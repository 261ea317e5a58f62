/*
 * Serializable point-of-interest record with a static factory that fills it from JSON. Each field
 * is set only when its key is present and not JSON null; otherwise it stays null.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityPoiModel implements Serializable {

    public Integer id;

    public String name;

    public Double lat;

    public Double lng;

    public String address;

    public String tel;

    public String branch_name;

    public Integer contract;

    /**
     * Returns null for null input. It also returns null when any getter throws, for example a
     * non-numeric `id`, so the caller gets a complete object or null, never a partial one.
     */
    public static ActivityPoiModel parseActivityPoiModel(JSONObject poiObj){
        if(poiObj == null) {
            return null;
        }

        ActivityPoiModel poiModel = null;
        try {
            poiModel = new ActivityPoiModel();

            if(poiObj.has("id") && !poiObj.isNull("id")){
                poiModel.id = poiObj.getInt("id");
            }

            if(poiObj.has("name") && !poiObj.isNull("name")){
                poiModel.name = poiObj.getString("name");
            }

            // Coordinates are stored as nullable `Double`, so a missing `lat` or `lng` stays null
            // rather than 0.
            if(poiObj.has("lat") && !poiObj.isNull("lat")){
                poiModel.lat = poiObj.getDouble("lat");
            }

            if(poiObj.has("lng") && !poiObj.isNull("lng")){
                poiModel.lng = poiObj.getDouble("lng");
            }

            if(poiObj.has("address") && !poiObj.isNull("address")){
                poiModel.address = poiObj.getString("address");
            }

            if(poiObj.has("branch_name") && !poiObj.isNull("branch_name")){
                poiModel.branch_name = poiObj.getString("branch_name");
            }

            if(poiObj.has("tel") && !poiObj.isNull("tel")){
                poiModel.tel = poiObj.getString("tel");
            }

            if(poiObj.has("contract") && !poiObj.isNull("contract")){
                poiModel.contract = poiObj.getInt("contract");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Discards the partly filled object so that no half-parsed record escapes.
            poiModel = null;
        }

        return poiModel;
    }


}
