/*
 * Turns a JSON array of travel destinations into TravelDestinationModel objects. parse walks the
 * array and hands each element to parseModel, which copies the destination's own fields and
 * flattens its optional parent object into parent fields on the same model. Both methods report
 * failure by printing the stack trace and returning null, so callers must check for null rather
 * than catch.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.TravelDestinationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelDestinationParserUtil {

    //region Travel target
    public static List<TravelDestinationModel> parse(JSONArray destinationArray) {
        List<TravelDestinationModel> list = null;
        // Null and empty input both return null rather than an empty list, so callers that iterate
        // the result need a null check.
        if (destinationArray == null || destinationArray.length() == 0) {
            return list;
        }

        try {
            list = new ArrayList<TravelDestinationModel>();
            for (int i = 0; i < destinationArray.length(); i++) {
                JSONObject destinationObj = destinationArray.getJSONObject(i);
                if (destinationObj == null) {
                    continue;
                }
                // Elements that parseModel rejects are left out, so the list can be shorter than
                // the array.
                TravelDestinationModel destinationModel = TravelDestinationParserUtil.parseModel(destinationObj);
                if (destinationModel != null) {
                    list.add(destinationModel);
                }
            }
        } catch (Exception e) {
            // Any exception, such as an element that is not a JSON object, discards the items
            // already collected, and the whole call returns null.
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    public static TravelDestinationModel parseModel(JSONObject destinationObj) {
        if (destinationObj == null) {
            return null;
        }

        TravelDestinationModel model = null;
        try {
            model = new TravelDestinationModel();
            // Each field is copied only when the key exists and is not JSON null, so absent or
            // null keys leave the model's default values.
            if (destinationObj.has("id") && !destinationObj.isNull("id")) {
                model.id = destinationObj.getString("id");
            }

            if (destinationObj.has("name") && !destinationObj.isNull("name")) {
                model.name = destinationObj.getString("name");
            }

            if (destinationObj.has("img_link") && !destinationObj.isNull("img_link")) {
                model.imgLink = destinationObj.getString("img_link");
            }

            // The nested parent is flattened into parentId, parentName and parentImgLink instead
            // of a separate model, and a parent that lacks one of these keys leaves that field
            // unset.
            if (destinationObj.has("parent") && !destinationObj.isNull("parent")) {
                JSONObject parentObj = destinationObj.getJSONObject("parent");
                if (parentObj != null) {
                    if (parentObj.has("id") && !parentObj.isNull("id")) {
                        model.parentId = parentObj.getString("id");
                    }
                    if (parentObj.has("name") && !parentObj.isNull("name")) {
                        model.parentName = parentObj.getString("name");
                    }
                    if (parentObj.has("img_link") && !parentObj.isNull("img_link")) {
                        model.parentImgLink = parentObj.getString("img_link");
                    }
                }
            }
            if (destinationObj.has("detail_url") && !destinationObj.isNull("detail_url")) {
                model.detailUrl = destinationObj.getString("detail_url");
            }
            if (destinationObj.has("poi_key") && !destinationObj.isNull("poi_key")) {
                model.poiKey = destinationObj.getString("poi_key");
            }
        } catch (Exception e) {
            model = null;
            e.printStackTrace();
        }

        return model;
    }

    //endregion
}
