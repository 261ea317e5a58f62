/*
 * Checks that the app configuration endpoint answers with a "config" object. getConfig POSTs an
 * empty BaseParams with use_html set to 1 to "app/config.json". It returns TRUE only if the
 * response has a "config" object, and the object's contents are never read.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础配置<br>
 * 说明: 获取APP的基础配置
 * @deprecated
 */
@Deprecated
public class ConfigAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/config.json";

    public ConfigAPI(Context context) {
        super(context);
    }

    public Boolean getConfig() {
        // The second argument is false here, where the other calls pass true.
        String responseText = this.requestPost(new BaseParams(), false, "POST", null);
        @SuppressWarnings("unchecked")
        Boolean randomToken = (Boolean) this.parseResponse(responseText);
        return randomToken;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        try {
            // A JSONException is only printed, and the object is then returned without the flag.
            jsonObject.put("use_html", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // Starts at FALSE, so a null response, a missing key, or a "config" value that is not an
        // object yields FALSE rather than null. A non-object value makes getJSONObject throw, and
        // that is caught.
        Boolean result = Boolean.FALSE;
        if (jsonObject != null) {
            try {
                boolean hasConfig = jsonObject.has("config");
                if (hasConfig) {
                    JSONObject config = jsonObject.getJSONObject("config");
                    if (config != null) {
                        result = Boolean.TRUE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
