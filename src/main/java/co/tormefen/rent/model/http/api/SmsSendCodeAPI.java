/*
 * Requests an SMS verification code by posting area code, mobile number and existence-check flags
 * to the "verify-codes" path. The reply is handed to parseResponse, but doParse always yields
 * null, so send returns nothing to its caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SmsSendCodeParams;

import org.json.JSONObject;

/**
 * 短信验证码 模块API
 */
public class SmsSendCodeAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "verify-codes";//发送一个新的短信

    public SmsSendCodeAPI(Context context) {
        super(context);
    }

    public void send(SmsSendCodeParams params) {
        String content = requestPost(params, true, "POST", null);
        parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        SmsSendCodeParams dto = (SmsSendCodeParams) t;
        try {
            // The DTO field areacode goes out under the key "area_code", and null fields are
            // omitted.
            if (dto.areacode != null)
                pParams.put("area_code", dto.areacode);
            if (dto.mobile != null)
                pParams.put("mobile", dto.mobile);

            if (dto.check_exist != null)
                pParams.put("check_exist", dto.check_exist);
            // check_not_exist is sent as its toString() text, while check_exist is put as it is.
            if (dto.check_not_exist != null)
                pParams.put("check_not_exist", dto.check_not_exist.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        return null;
    }
}
