/*
 * Turns a JSON array of city objects into a list of CityModel values. parse walks the array and
 * hands each element to parseModel, which copies the string fields title, location_0, location_1,
 * py and pys. Elements that fail to parse are skipped, while a failure to fetch an element reaches
 * the caller as JSONException.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.CityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析城市列表JSON的Util类
 */
public class CityModelParserUtil {

    /**
     * 解析返回的具体JSON数组
     *
     * @param cityArray
     * @return
     * @throws JSONException
     */
    public static List<CityModel> parse(JSONArray cityArray) throws JSONException {
        List<CityModel> cityModelList;

        // A null or empty array yields null rather than an empty list, so callers must check for
        // null.
        if (cityArray == null || cityArray.length() <= 0) {
            cityModelList = null;
        } else {
            cityModelList = new ArrayList<CityModel>();

            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject giftJSON = cityArray.getJSONObject(i);
                if (giftJSON == null) {
                    continue;
                }
                CityModel cityModel = parseModel(giftJSON);
                if (cityModel != null) {
                    cityModelList.add(cityModel);
                }
            }
        }

        return cityModelList;
    }

    /**
     * 解析具体的JSONObject
     *
     * @param cityJson
     * @return
     */
    public static CityModel parseModel(JSONObject cityJson) {
        CityModel cityModel;
        try {
            cityModel = new CityModel();
            // Each field is copied only when its key exists and is not JSON null, so
            // {"title":null} leaves title at its default instead of throwing.
            if (cityJson.has("title") && !cityJson.isNull("title"))
                cityModel.title = cityJson.getString("title");
            if (cityJson.has("location_0") && !cityJson.isNull("location_0"))
                cityModel.location_0 = cityJson.getString("location_0");
            if (cityJson.has("location_1") && !cityJson.isNull("location_1"))
                cityModel.location_1 = cityJson.getString("location_1");
            if (cityJson.has("py") && !cityJson.isNull("py"))
                cityModel.py = cityJson.getString("py");
            if (cityJson.has("pys") && !cityJson.isNull("pys"))
                cityModel.pys = cityJson.getString("pys");
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null cityJson, makes the
            // whole city null, and parse then drops it.
            e.printStackTrace();
            cityModel = null;
        }

        return cityModel;
    }


}
