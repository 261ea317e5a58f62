/*
 * Updates the signed-in user's profile by sending a PUT to users/ plus the stored user id, with an
 * X-Scope header of basic. prepareAPIParams copies each non-null field of
 * AccountProfileUpdateMethodParams into the request. It renames nickname to nick and turns the
 * occupation and constellation enums into integers, and a field left null is not sent. doParse
 * returns the updated user parsed from the data object, or null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.AccountProfileUpdateMethodParams;
import co.tormefen.rent.pojo.enums.utils.EConstellationUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改用户信息的接口
 */
public class AccountProfileUpdateAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "users/";

    public AccountProfileUpdateAPI(Context context) {
        super(context);
    }

    public UserModel update(AccountProfileUpdateMethodParams params) {
        // A new header map is built on each call, and X-Scope: basic is the only header this
        // request adds.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Scope", "basic");
        String response = requestPost(params, true, "PUT", headers);
        UserModel userModel = (UserModel)parseResponse(response);
        return userModel;
    }

    @Override
    protected String getAPIUrl() {
        //获取uid
        UserModelPreferences preferences = UserModelPreferences.getInstance(mContext);
        UserModel userModel = preferences.getUserModel();
        // As in the profile read, the id is taken from UserModelPreferences when the request is
        // made, so id 42 gives users/42.
        return APP_API_METHOD_URL + userModel.userId;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }

        AccountProfileUpdateMethodParams params = (AccountProfileUpdateMethodParams)param;
        try {
            if (params.nickname != null) {
                // The request key is nick, not nickname.
                jsonObject.put("nick", params.nickname);
            }
            if (params.age != null) {
                jsonObject.put("age", params.age);
            }
            if (params.tall != null) {
                jsonObject.put("tall", params.tall);
            }
            if (params.weight != null) {
                jsonObject.put("weight", params.weight);
            }
            if (params.location_0 != null) {
                jsonObject.put("location_0", params.location_0);
            }
            if (params.location_1 != null) {
                jsonObject.put("location_1", params.location_1);
            }
            if (params.occupation_id != null) {
                jsonObject.put("occupation_id", EOccupationUtil.toInt(params.occupation_id));
            }
            if (params.income != null) {
                jsonObject.put("income", params.income);
            }
            if (params.wechat != null) {
                jsonObject.put("wechat", params.wechat);
            }
            if (params.xz != null) {
                jsonObject.put("xz", EConstellationUtil.toInt(params.xz));
            }
            if (params.contents != null) {
                // The contents value is wrapped in a JSONArray. If the constructor cannot turn it
                // into an array it throws, and the catch keeps the fields already added, but
                // complete is then never added.
                jsonObject.put("contents", new JSONArray(params.contents));
            }
            if (params.complete != null) {
                jsonObject.put("complete", params.complete);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // This stays null when the reply lacks data or parsing throws, so doParse gives null in
        // both cases.
        UserModel userModel = null;
        try {
            if (jsonObject != null && jsonObject.has("data")) {
                 userModel = UserModelParserUtil.parse(jsonObject.getJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) userModel;
    }
}
