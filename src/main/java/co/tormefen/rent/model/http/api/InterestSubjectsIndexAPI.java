/*
 * Searches interesting subjects by type, keyword and page and returns them as InterestSubjectModel
 * objects. Unlike the other endpoints here, it goes through requestGet with two null arguments,
 * and its relative URL has no ".json" suffix. prepareAPIParams supplies the query fields, and
 * doParse reads the "data" array of the reply.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.InterestSubjectModelParserUtil;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.dto.InterestSubjectIndexParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestSubjectsIndexAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "interesting-subjects";

    public InterestSubjectsIndexAPI(Context mContext) {
        super(mContext);
    }

    public List<InterestSubjectModel> getSubjects(InterestSubjectIndexParams params) {
        // requestGet takes only the params object and two nulls. The flag and method string that
        // the requestPost calls pass are not given here.
        return parseResponse(requestGet(params, null, null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject apiParams, T methodParams) {
        // Null JSON or null params yields null instead of the JSON.
        if (apiParams != null && methodParams != null) {
            InterestSubjectIndexParams params = (InterestSubjectIndexParams) methodParams;

            try {
                // type, keyword and page are each added only when non-null, so an absent value
                // leaves its key out of the request.
                if (params.type != null) {
                    apiParams.put("type", params.type);
                }

                if (params.keyword != null) {
                    apiParams.put("keyword", params.keyword);
                }

                if (params.page != null) {
                    apiParams.put("page", params.page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            apiParams = null;
        }

        return apiParams;
    }

    @Override
    protected <T> T doParse(JSONObject responseJson) {
        List<InterestSubjectModel> result = null;
        if (responseJson != null) {
            try {
                // Several cases end at the null assignment below: a missing or null "data" key, a
                // null list from the parser, or a caught exception. Only a non-null list returns
                // early.
                if (responseJson.has("data") && !responseJson.isNull("data")) {
                    JSONArray jsonArray = responseJson.getJSONArray("data");
                    result = InterestSubjectModelParserUtil.parse(jsonArray);

                    if (result != null) {
                        return (T) result;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            result = null;
        }

        return (T) result;
    }
}
