/*
 * Serializable item with title, description, price and id, plus static parsers for one JSON object
 * or a JSON array of them. `parse` loops over the array and calls `parseModel` per element,
 * keeping only successful results.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussnessPoiModel implements Serializable {

    public String title;
    public String desc;
    public Integer price;
    public Integer id;

    /**
     * Returns null, not an empty list, for a null or empty array. Null elements and failed models
     * are skipped. A non-object element makes `getJSONObject` throw, and that `JSONException`
     * reaches the caller.
     */
    public static List<BussnessPoiModel> parse(JSONArray cityArray) throws JSONException {
        List<BussnessPoiModel> values = null;
        if (cityArray == null || cityArray.length() <= 0)
            return null;
        values = new ArrayList<BussnessPoiModel>();
        for (int i = 0; i < cityArray.length(); i++) {
            JSONObject giftJSON = cityArray.getJSONObject(i);
            if (giftJSON != null) {
                BussnessPoiModel cityModel = BussnessPoiModel.parseModel(giftJSON);
                if (cityModel != null) {
                    values.add(cityModel);
                }
            }
        }
        return values;
    }

    /**
     * Does not check for null input. A null `cityJson` throws inside the `try`, is caught, and
     * yields null. For example, `{"title":"A","price":"x"}` gives null because `price` is not
     * numeric.
     */
    public static BussnessPoiModel parseModel(JSONObject cityJson) {
        BussnessPoiModel poiModel = new BussnessPoiModel();
        try {
            if(cityJson.has("title") && !cityJson.isNull("title")) {
                poiModel.title = cityJson.getString("title");
            }

            if(cityJson.has("id") && !cityJson.isNull("id")) {
                poiModel.id = cityJson.getInt("id");
            }

            if(cityJson.has("desc") && !cityJson.isNull("desc")) {
                poiModel.desc = cityJson.getString("desc");
            }

            if(cityJson.has("price") && !cityJson.isNull("price")) {
                poiModel.price = cityJson.getInt("price");
            }

        } catch (Exception e) {
            e.printStackTrace();
            poiModel = null;
        }

        return poiModel;
    }


}
