/*
 * Loads a user's Q&A questions page by page with a GET query, and doParse wraps them in a
 * QuestionsReturnModel with counts of the answered and unanswered questions among those returned.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.QuestionModelParserUtil;
import co.tormefen.rent.pojo.QuestionModel;
import co.tormefen.rent.pojo.QuestionsReturnModel;
import co.tormefen.rent.pojo.dto.QuestionsGetMethodParams;

import org.json.JSONObject;

/**
 * 问答列表: a user's Q&A questions; the counts are those of the questions returned with and
 * without an answer.
 */
public class QuestionsGetAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "qa-questions";

    public QuestionsGetAPI(Context context) {
        super(context);
    }

    public QuestionsReturnModel getQuestions(QuestionsGetMethodParams params) {
        return parseResponse(requestGet(params, null, null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        QuestionsGetMethodParams params = (QuestionsGetMethodParams) param;
        try {
            if (params.uid != null) {
                jsonObject.put("user_id", params.uid);
            }
            if (params.page != null) {
                jsonObject.put("page", params.page);
            }
            if (params.page_size != null) {
                jsonObject.put("page_size", params.page_size);
            }
            if (params.answered != null) {
                // The filter goes out as 1 or 0; left null, it is not sent and neither kind is
                // excluded by this parameter.
                jsonObject.put("answered", params.answered ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // Null results when "data" is missing or the parser returns null, so callers only ever
        // receive a model whose questions list is set.
        if (jsonObject.optJSONArray("data") == null) {
            return null;
        }
        QuestionsReturnModel model = new QuestionsReturnModel();
        model.questions = QuestionModelParserUtil.parse(jsonObject.optJSONArray("data"));
        if (model.questions == null) {
            return null;
        }
        // The counts cover only this page: e.g. three questions whose answers arrays have lengths
        // 2, 0 and null give answerCount 1 and unanswerCount 2.
        model.answerCount = 0;
        model.unanswerCount = 0;
        for (QuestionModel question : model.questions) {
            // A null answers array and an empty one both count as unanswered.
            if (question.answers != null && question.answers.length > 0) {
                model.answerCount++;
            } else {
                model.unanswerCount++;
            }
        }
        return (T) model;
    }
}
