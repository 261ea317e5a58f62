package co.tormefen.rent.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RentConversationModel implements Serializable {
    public Integer id;
    public Integer unread_count;
    public String content;
    public String updated_at;

    /**
     * Returns null only for a null input; each key that is present and not null is copied, while
     * absent or null keys leave their field null.
     */
    public static RentConversationModel parse(JSONObject jsonObject) {
        RentConversationModel model = null;

        if (jsonObject != null) {
            model = new RentConversationModel();

            // A JSONException, for example a non-integer id, is logged, and the partly filled
            // model is still returned with only the fields read before the failing key.
            try {
                if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                    model.id = jsonObject.getInt("id");
                }

                if (jsonObject.has("unread_count") && !jsonObject.isNull("unread_count")) {
                    model.unread_count = jsonObject.getInt("unread_count");
                }

                if (jsonObject.has("content") && !jsonObject.isNull("content")) {
                    model.content = jsonObject.getString("content");
                }

                if (jsonObject.has("updated_at") && !jsonObject.isNull("updated_at")) {
                    model.updated_at = jsonObject.getString("updated_at");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return model;
    }
}
