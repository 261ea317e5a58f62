/*
 * Fetches a list of rent activities from activities/list.json by posting an optional type. doParse
 * parses the activities array of the reply with UserRentActivityModelParser. get casts the parsed
 * result to a list of UserRentActivityModel.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserRentActivityModelParser;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.dto.ActivitiesIndexParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动列表接口
 */
public class ActivitiesListAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "activities/list.json";

    public ActivitiesListAPI(Context context) {
        super(context);
    }

    public List<UserRentActivityModel> get(ActivitiesIndexParams params) {
        String response = requestPost(params, true, "POST", null);
        List<UserRentActivityModel> models = (List)parseResponse(response);
        return models;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // A null input gives null here, not the unchanged object.
        if (jsonObject == null || param == null) {
            return null;
        }
        ActivitiesIndexParams params = (ActivitiesIndexParams)param;
        try {
            //类型，活动类型
            if (params.type != null) {
                jsonObject.put("type", params.type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        //判断
        if (jsonObject == null) {
            return null;
        }

        //便利一遍Json，获取想要的字段
        try {
            // Both has and isNull are checked because a key that holds JSON null passes has but
            // would make getJSONArray throw.
            if (jsonObject.has("activities") && !jsonObject.isNull("activities")) {
                List<UserRentActivityModel> model = UserRentActivityModelParser.parse(jsonObject.getJSONArray("activities"));
                // A null list from the parser, a missing key and any exception all fall through to
                // the final null, so the caller gets null in each of these cases.
                if (model != null) {
                    return (T) model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
