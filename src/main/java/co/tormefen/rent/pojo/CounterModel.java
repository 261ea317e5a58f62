/*
 * Serializable trio of nullable counters, filled from JSON by the static `parse`.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CounterModel implements Serializable {

    public Integer notice;

    public Integer conversation;

    public Integer kefu;

    /**
     * Null input gives null. Otherwise a model is always returned: a `JSONException` stops parsing
     * but keeps the fields already set. For example, `{"notice":3,"conversation":"x","kefu":1}`
     * gives notice 3, conversation null and kefu null.
     */
    public static CounterModel parse(JSONObject object) {
        CounterModel counterModel;

        if (object == null) {
            counterModel = null;
        } else {
            counterModel = new CounterModel();
            try {
                if (object.has("notice") && !object.isNull("notice")) {
                    counterModel.notice = object.getInt("notice");
                }

                if (object.has("conversation") && !object.isNull("conversation")) {
                    counterModel.conversation = object.getInt("conversation");
                }

                if (object.has("kefu") && !object.isNull("kefu")) {
                    counterModel.kefu = object.getInt("kefu");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return counterModel;
    }

}
