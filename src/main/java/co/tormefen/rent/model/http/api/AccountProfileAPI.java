/*
 * Loads the signed-in user's profile with a GET to users/ followed by the user id stored in
 * UserModelPreferences, and sends no request fields. doParse builds a UserProfileModel from the
 * data object through UserModelParserUtil and from the social object through
 * SocialModelParserUtil. Either part stays unset when its key is absent.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SocialModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;

import org.json.JSONObject;

/**
 * 获取用户的信息
 */
public class AccountProfileAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "users/";

    public AccountProfileAPI(Context context) {
        super(context);
    }

    public UserProfileModel get() {
        String response = requestGet(null, null, null);
        UserProfileModel userProfileModel = (UserProfileModel)parseResponse(response);
        return userProfileModel;
    }

    @Override
    protected String getAPIUrl() {
        UserModelPreferences preferences = UserModelPreferences.getInstance(mContext);
        UserModel userModel = preferences.getUserModel();
        // The path is built on each call, so a user id of 42 gives users/42. This expects
        // getUserModel to return a non-null model.
        return APP_API_METHOD_URL + userModel.userId;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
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
            UserProfileModel userProfileModel = new UserProfileModel();
            if (jsonObject.has("data")) {
                userProfileModel.user = UserModelParserUtil.
                        parse(jsonObject.getJSONObject("data"));
            }
            if (jsonObject.has("social")) {
                userProfileModel.socials = SocialModelParserUtil.
                        parse(jsonObject.getJSONObject("social"));
            }
            return (T) userProfileModel;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
