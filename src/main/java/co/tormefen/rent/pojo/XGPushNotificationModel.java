package co.tormefen.rent.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushNotificationModel {
    public String group_key;
    public String target_type;
    public String message_type;
    public Long target_id;

    /**
     * Never returns null: a null input gives a model with every field null, and absent or null
     * keys leave their field null.
     */
    public static XGPushNotificationModel parseJson(JSONObject jsonObject) {
        XGPushNotificationModel xgPushNotificationModel = new XGPushNotificationModel();
        if (jsonObject != null) {
            // A JSONException, for example a non-numeric target_id, is logged, and the model keeps
            // the fields read before it.
            try {
                if (jsonObject.has("group_key") && !jsonObject.isNull("group_key")) {
                    xgPushNotificationModel.group_key = jsonObject.getString("group_key");
                }

                if (jsonObject.has("target_type") && !jsonObject.isNull("target_type")) {
                    xgPushNotificationModel.target_type = jsonObject.getString("target_type");
                }

                if (jsonObject.has("message_type") && !jsonObject.isNull("message_type")) {
                    xgPushNotificationModel.message_type = jsonObject.getString("message_type");
                }

                if (jsonObject.has("target_id") && !jsonObject.isNull("target_id")) {
                    xgPushNotificationModel.target_id = jsonObject.getLong("target_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return xgPushNotificationModel;
    }

    /**
     * A null string field prints as 'null' inside quotes, while a null target_id prints as plain
     * null.
     */
    @Override
    public String toString() {
        return "XGPushNotificationModel{" +
                "group_key='" + group_key + '\'' +
                ", target_type='" + target_type + '\'' +
                ", message_type='" + message_type + '\'' +
                ", target_id=" + target_id +
                '}';
    }
}
