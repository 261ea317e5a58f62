/*
 * Parses a raw JSON string into a ThunderDateNotifyModel. The rent activity is read from the
 * top-level object itself, while the user comes from the nested "user" object. Malformed JSON or
 * any parser failure returns null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.ThunderDateNotifyModel;
import co.tormefen.rent.pojo.UserRentActivityModel;

import org.json.JSONObject;

public class ThunderDateNotifyParserUtil {

    public static ThunderDateNotifyModel parse(String body) {
        if (body == null) {
            return null;
        }
        ThunderDateNotifyModel model = null;
        try {
            // The JSONObject constructor throws on text that is not a JSON object, which leads to
            // a null result.
            JSONObject jsonObject = new JSONObject(body);
            model = new ThunderDateNotifyModel();
            // The whole payload, not a sub-object, is handed to the activity parser. The activity
            // fields are therefore expected at the top level beside "user".
            UserRentActivityModel activityModel = UserRentActivityModelParser.parse(jsonObject);
            if (jsonObject.has("user") && !jsonObject.isNull("user")) {
                model.userModel = UserModelParserUtil.parse(jsonObject.getJSONObject("user"));
            }
            model.activityModel = activityModel;
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }
}
