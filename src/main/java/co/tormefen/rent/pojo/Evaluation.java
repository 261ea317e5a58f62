/*
 * Serializable rating record with three integer scores, a time, content and the rating user,
 * parsed from JSON. The array parser calls the object parser for each element, and the object
 * parser hands the nested `user` object to `UserModelParserUtil`. The two parsers handle failure
 * differently: a single object keeps whatever fields were read before an error, while the list is
 * dropped as a whole.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Evaluation implements Serializable {

    public Integer id;

    //时长评分
    public Integer time_point;

    public String created_at;

    public Integer look_point;

    public Integer talk_point;

    public String content;

    public UserModel user;

    /**
     * Null input gives null. Each field is set only when its key is present and not JSON null. A
     * `JSONException`, such as a non-numeric `look_point`, stops parsing but still returns the
     * object with the fields already filled.
     */
    public static Evaluation parse(JSONObject object) {
        Evaluation evaluation;

        if (object == null) {
            evaluation = null;
        } else {
            evaluation = new Evaluation();
            try {
                if (object.has("id") && !object.isNull("id")) {
                    evaluation.id = object.getInt("id");
                }

                if (object.has("look_point") && !object.isNull("look_point")) {
                    evaluation.look_point = object.getInt("look_point");
                }

                if (object.has("talk_point") && !object.isNull("talk_point")) {
                    evaluation.talk_point = object.getInt("talk_point");
                }

                if (object.has("time_point") && !object.isNull("time_point")) {
                    evaluation.time_point = object.getInt("time_point");
                }

                if (object.has("created_at") && !object.isNull("created_at")) {
                    evaluation.created_at = object.getString("created_at");
                }

                if (object.has("content") && !object.isNull("content")) {
                    evaluation.content = object.getString("content");
                }

                if (object.has("user") && !object.isNull("user")) {
                    // The nested user is parsed only when `user` is a non-null entry. Whatever the
                    // utility returns is stored as is.
                    evaluation.user = UserModelParserUtil.parse(object.getJSONObject("user"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return evaluation;
    }

    /**
     * Null input gives null, while an empty array gives an empty list. Elements that parse to null
     * are skipped.
     */
    public static List<Evaluation> parse(JSONArray array) {
        List<Evaluation> evaluationList = null;

        if (array == null) {
            evaluationList = null;
        } else {
            try {
                int count = array.length();
                evaluationList = new ArrayList<Evaluation>();
                for (int i = 0; i < count; ++i) {
                    JSONObject object = array.getJSONObject(i);
                    Evaluation model = Evaluation.parse(object);
                    if (model != null) {
                        evaluationList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a string element making `getJSONObject` throw, discards
                // the whole list. For example, `[{"id":1},"x"]` gives null.
                evaluationList = null;
            }
        }

        return evaluationList;
    }


}
