/*
 * Queries a waiting count by POSTing an empty BaseParams to "conversations/check/wait.json" and
 * reading the integer "count" from the reply. check casts the parsed value to Integer.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 预约检测
 */
public class CheckDatesWaitAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/check/wait.json";

    public CheckDatesWaitAPI(Context context) {
        super(context);
    }

    /**
     * doParse gives null only when there is no JSON object at all; a reply without "count" gives
     * 0.
     */
    public Integer check() {
        String responseText = this.requestPost(new BaseParams(), true, "POST", null);
        @SuppressWarnings("unchecked")
        Integer result = (Integer) this.parseResponse(responseText);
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
        Integer result = null;
        if (jsonObject == null) {
            return null;
        }
        try {
            boolean hasCount = jsonObject.has("count");
            // Defaulting to 0 before the lookup makes an absent "count" read as zero. If getInt
            // throws, for example on a non-numeric value, result also stays 0.
            result = 0;
            if (hasCount) {
                result = jsonObject.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
