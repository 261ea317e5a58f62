package co.tormefen.rent.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class QAMatchModel implements Serializable {

    public Integer answer_match_rate;
    public Integer common_answer_count;
    public Integer common_question_count;

    /**
     * Returns null for a null input or when any read throws; otherwise returns a model whose
     * fields stay null for absent keys.
     */
    public static QAMatchModel parseModel(JSONObject questionJSONObj) {
        QAMatchModel model = null;
        if (questionJSONObj == null)
            return model;

        try {
            model = new QAMatchModel();
            // Unlike the two counts, this key is not checked with isNull, so {"answer_match_rate":
            // null} makes getInt throw and the whole result becomes null.
            if (questionJSONObj.has("answer_match_rate")) {
                model.answer_match_rate = questionJSONObj.getInt("answer_match_rate");
            }
            if (questionJSONObj.has("common_answer_count") && !questionJSONObj.isNull("common_answer_count")) {
                model.common_answer_count = questionJSONObj.getInt("common_answer_count");
            }
            if (questionJSONObj.has("common_question_count") && !questionJSONObj.isNull("common_question_count")) {
                model.common_question_count = questionJSONObj.getInt("common_question_count");
            }
        } catch (Exception ex) {
            model = null;
            ex.printStackTrace();
        }

        return model;

    }
}
