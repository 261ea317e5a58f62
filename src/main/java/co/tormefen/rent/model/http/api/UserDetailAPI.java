/*
 * Gathers a user's profile in one round trip: the caller lists sub-requests, prepareAPIParams
 * sends them as a "requests" array, and doParse unpacks each answer found under its key in "data"
 * into the matching UserDetailModel field. body() keeps an answer only when its body holds "data",
 * so a missing or empty section leaves its field null while the others still fill. Any parse
 * exception discards the whole model.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.InterestSubjectModelParserUtil;
import co.tormefen.rent.model.http.parseutils.PhotoModelParserUtil;
import co.tormefen.rent.model.http.parseutils.QuestionModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserRentActivityModelParser;
import co.tormefen.rent.pojo.Evaluation;
import co.tormefen.rent.pojo.QAMatchModel;
import co.tormefen.rent.pojo.UserDetailModel;
import co.tormefen.rent.pojo.VerifyModel;
import co.tormefen.rent.pojo.dto.UserDetailMethodParams;
import co.tormefen.rent.pojo.enums.EVerifyTye;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户详情: one combined request ({key, uri, method} entries); each answer sits under its key in
 * "data" as {"status", "body"}, as UserTimeLineActivity reads it.
 */
public class UserDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "combined-requests";

    public UserDetailAPI(Context context) {
        super(context);
    }

    /**
     * Returns null on an empty or error body, when "data" is missing, or when any section fails to
     * parse.
     */
    public UserDetailModel get(UserDetailMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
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
        UserDetailMethodParams params = (UserDetailMethodParams) param;
        try {
            if (params.requests != null) {
                JSONArray requests = new JSONArray();
                // Each map is copied into a JSON object as it stands, so its keys and values are
                // sent exactly as the map holds them.
                for (Map<String, Object> request : params.requests) {
                    requests.put(new JSONObject(request));
                }
                jsonObject.put("requests", requests);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }
        UserDetailModel model = new UserDetailModel();
        try {
            // Sections are read by the fixed keys user, photos, activitys, evaluations, qa,
            // interests and verifies; a sub-request under any other key is ignored. Each body's
            // "data" must be of the type read here, else getJSONObject or getJSONArray throws and
            // the result is null.
            JSONObject user = body(data, "user");
            if (user != null) {
                model.user = UserModelParserUtil.parse(user.getJSONObject("data"));
            }
            JSONObject photos = body(data, "photos");
            if (photos != null) {
                model.photos = PhotoModelParserUtil.parse(photos.getJSONArray("data"));
            }
            JSONObject activitys = body(data, "activitys");
            if (activitys != null) {
                model.activitys = UserRentActivityModelParser.parse(activitys.getJSONArray("data"));
            }
            JSONObject evaluations = body(data, "evaluations");
            // Only evaluations also checks the entry's own status: 200 is parsed, 404 leaves
            // evaluations null even with data present, and a missing status reads as 0 and is
            // parsed.
            if (evaluations != null && data.getJSONObject("evaluations").optInt("status") < 300) {
                model.evaluations = Evaluation.parse(evaluations.getJSONArray("data"));
            }
            JSONObject qa = body(data, "qa");
            if (qa != null) {
                model.questionList = QuestionModelParserUtil.parse(qa.getJSONArray("data"));
                // The match summary comes from the body's "meta" object, which reaches parseModel
                // as null when absent.
                model.qaMatch = QAMatchModel.parseModel(qa.optJSONObject("meta"));
            }
            JSONObject interests = body(data, "interests");
            if (interests != null) {
                model.interestSubjectList = InterestSubjectModelParserUtil.parse(interests.getJSONArray("data"));
            }
            JSONObject verifies = body(data, "verifies");
            if (verifies != null) {
                List<VerifyModel> verifyModels = VerifyModel.parse(verifies.getJSONArray("data"));
                // Each verification is routed by type; if two share a type the later one in the
                // array wins, and other types are dropped.
                for (VerifyModel verifyModel : verifyModels) {
                    if (verifyModel.type == EVerifyTye.TYPE_ID) {
                        model.idVerify = verifyModel;
                    } else if (verifyModel.type == EVerifyTye.TYPE_VIDEO) {
                        model.videoVerify = verifyModel;
                    } else if (verifyModel.type == EVerifyTye.TYPE_OCCUPATION) {
                        model.occupationVerify = verifyModel;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return (T) model;
    }

    private JSONObject body(JSONObject data, String key) {
        // Null when the key is absent, the entry has no "body" object, or the body's "data" is
        // missing or JSON null; e.g. {"status":404,"body":{"message":"x"}} gives null.
        JSONObject entry = data.optJSONObject(key);
        JSONObject body = entry == null ? null : entry.optJSONObject("body");
        return body == null || body.isNull("data") ? null : body;
    }
}
