/*
 * Turns a JSON array of brand records into a list of SecooBrandModel. parse loops over the array,
 * and parseModel copies the id, names, two logo URLs and the "hot" and "index" values into each
 * model. Models that fail to parse are left out of the list. An error while walking the array
 * makes the whole result null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.SecooBrandModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecooBrandParseUtil {

    /**
     * Returns null for a null array. An element that is not a JSON object makes getJSONObject
     * throw, which discards every brand collected so far and returns null. Models for which
     * parseModel returns null are skipped, so the list can be shorter than the array.
     */
    public static List<SecooBrandModel> parse(JSONArray brandsArray) {
        if (brandsArray == null) {
            return null;
        }
        try {
            final List<SecooBrandModel> secooBrand = new ArrayList<>();
            for (int i = 0; i < brandsArray.length(); i++) {
                final SecooBrandModel brandModel = parseModel(brandsArray.getJSONObject(i));
                if (brandModel != null) {
                    secooBrand.add(brandModel);
                }

            }
            return secooBrand;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SecooBrandModel parseModel(final JSONObject brndObj) {
        if (brndObj == null) {
            return null;
        }
        final SecooBrandModel brandModel = new SecooBrandModel();
        try {
            // Only id is read as an int. The other six fields, including "hot" and "index", are
            // stored as strings. A key that is absent or JSON null leaves the field at its
            // default.
            if (brndObj.has("id") && !brndObj.isNull("id")) {
                brandModel.id = brndObj.getInt("id");
            }
            if (brndObj.has("name") && !brndObj.isNull("name")) {
                brandModel.name = brndObj.getString("name");
            }
            if (brndObj.has("en_name") && !brndObj.isNull("en_name")) {
                brandModel.enName = brndObj.getString("en_name");
            }
            if (brndObj.has("fashion_logo_url") && !brndObj.isNull("fashion_logo_url")) {
                brandModel.fashionLogoUrl = brndObj.getString("fashion_logo_url");
            }
            if (brndObj.has("icon_logo_url") && !brndObj.isNull("icon_logo_url")) {
                brandModel.iconLogoUrl = brndObj.getString("icon_logo_url");
            }
            if (brndObj.has("hot") && !brndObj.isNull("hot")) {
                brandModel.hot = brndObj.getString("hot");
            }
            if (brndObj.has("index") && !brndObj.isNull("index")) {
                brandModel.index = brndObj.getString("index");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failed read drops this brand, and the caller then skips it.
            return null;
        }
        return brandModel;
    }
}
