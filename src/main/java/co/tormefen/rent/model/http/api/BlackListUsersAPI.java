/*
 * Fetches the user's ban list with a parameterless GET to the "ban-users" path and turns the
 * response's "data" array into UserModel objects through UserModelParserUtil. getBlackList sends
 * the request and casts the value from parseResponse to a list. doParse does the parsing,
 * getAPIUrl supplies the path, and prepareAPIParams leaves the request object untouched.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.UserModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户黑名单列表
 */
public class BlackListUsersAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "ban-users";

    public BlackListUsersAPI(Context context) {
        super(context);
    }

    /**
     * Callers may receive null, because doParse yields null when "data" is missing, JSON-null or
     * unparseable; null is not the same as an empty list here.
     */
    public List<UserModel> getBlackList() {
        // All three arguments are null: no parameters are sent and no response headers are asked
        // for.
        String responseText = this.requestGet(null, null, null);
        @SuppressWarnings("unchecked")
        List<UserModel> result = (List<UserModel>) this.parseResponse(responseText);
        return result;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // Stays null if parsing throws, so a malformed array gives null rather than a partial
        // list.
        List<UserModel> result = null;
        if (jsonObject != null) {
            try {
                boolean hasData = jsonObject.has("data");
                if (!hasData) {
                    return null;
                }
                // A present but JSON-null "data" returns null here without going through
                // getJSONArray's exception.
                boolean nullData = jsonObject.isNull("data");
                if (nullData) {
                    return null;
                }
                JSONArray dataArray = jsonObject.getJSONArray("data");
                result = UserModelParserUtil.parse(dataArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
