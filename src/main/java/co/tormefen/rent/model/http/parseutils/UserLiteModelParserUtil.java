/*
 * Builds a UserLiteModel from a JSON user object, turning the numeric gender code into an enum
 * through EGenderUtil, and returns null for null input or when any field read throws.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.UserLiteModel;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;

import org.json.JSONObject;

public class UserLiteModelParserUtil {

    public static UserLiteModel parseModel(JSONObject userLiteJSON) {
        if (userLiteJSON == null) {
            return null;
        }

        UserLiteModel model = null;
        try {
            model = new UserLiteModel();
            // Only has() guards these reads, so a key holding JSON null reaches getInt. An
            // exception there makes the whole method return null instead of skipping the field.
            if (userLiteJSON.has("uid")) {
                model.uid = userLiteJSON.getInt("uid");
            }
            if (userLiteJSON.has("name")) {
                model.name = userLiteJSON.getString("name");
            }
            if (userLiteJSON.has("gender")) {
                model.gender = EGenderUtil.toEnum(userLiteJSON.getInt("gender"));
            }
            if (userLiteJSON.has("fname")) {
                model.fname = userLiteJSON.getString("fname");
            }
        } catch (Exception e) {
            model = null;
            e.printStackTrace();
        }

        return model;
    }
}
