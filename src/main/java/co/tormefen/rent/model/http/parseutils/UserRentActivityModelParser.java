/*
 * Parses rental activities into UserRentActivityModel, either one from a JSON object or a list
 * from an array. Every key is copied only when it is present and not JSON null. The dating type
 * code becomes an enum, start and creation times become Date, and the poi and user sub-objects go
 * to ActivityPoiModel and UserModelParserUtil. Errors make the affected call return null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.ActivityPoiModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRentActivityModelParser {

    public static List<UserRentActivityModel> parse(JSONArray jsonArray) {
        List<UserRentActivityModel> list = null;
        // Null and empty arrays both return null, unlike UserModelParserUtil.parse, which returns
        // an empty list for an empty array.
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }

        try {
            list = new ArrayList<UserRentActivityModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                UserRentActivityModel activityModel = parse(jsonObject);
                if (activityModel != null) {
                    list.add(activityModel);
                }
            }
        } catch (Exception e) {
            // A non-object element aborts the loop, and the partial list is thrown away.
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    public static UserRentActivityModel parse(JSONObject activityObj) {
        if (activityObj == null) {
            return null;
        }

        UserRentActivityModel activityModel = null;
        // The model is built outside the try, but an exception inside the try replaces it with
        // null, so callers get either a complete parse or null.
        activityModel = new UserRentActivityModel();
        try {
            if (activityObj.has("id") && !activityObj.isNull("id")) {
                activityModel.id = activityObj.getInt("id");
            }

            if (activityObj.has("price") && !activityObj.isNull("price")) {
                activityModel.price = activityObj.getInt("price");
            }

            if (activityObj.has("content_id") && !activityObj.isNull("content_id")) {
                activityModel.content_id = EDatingTypeUtil.toEnum(activityObj.getInt("content_id"));
            }

            if (activityObj.has("pick_up") && !activityObj.isNull("pick_up")) {
                activityModel.pickUp = activityObj.getInt("pick_up");
            }

            if (activityObj.has("poi") && !activityObj.isNull("poi")) {
                activityModel.aPoiModel = ActivityPoiModel.parseActivityPoiModel(activityObj.getJSONObject("poi"));
            }

            // The dates are read only when present and not JSON null.
            if (activityObj.has("start_at") && !activityObj.isNull("start_at")) {
                // Parsing follows yyyy-MM-dd HH:mm:ss in the default time zone. A string that does
                // not match throws ParseException, and the activity becomes null.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                activityModel.start_at = df.parse(activityObj.getString("start_at"));
            }

            if (activityObj.has("created_at") && !activityObj.isNull("created_at")) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                activityModel.created_at = df.parse(activityObj.getString("created_at"));
            }

            if(activityObj.has("duration") && !activityObj.isNull("duration")){
                activityModel.duration = activityObj.getInt("duration");
            }

            if(activityObj.has("rent_type") && !activityObj.isNull("rent_type")){
                activityModel.rent_type = activityObj.getInt("rent_type");
            }

            if(activityObj.has("user") && !activityObj.isNull("user")){
                // The nested user may itself contain an activity, which calls back here, so
                // recursion depth follows the JSON nesting. If the user fails to parse, its null
                // result is stored here as-is.
                activityModel.user = UserModelParserUtil.parse(activityObj.getJSONObject("user"));
            }
        } catch (Exception e) {
            activityModel = null;
            e.printStackTrace();
        }

        return activityModel;
    }
}
