/*
 * Registers a new account by posting a SignUpAPIParams DTO to the credential signup path and
 * reporting success as a Boolean. getAPIUrl supplies the relative path. prepareAPIParams fills the
 * JSON body from the DTO and adds a fixed invite code, the app channel and device identifiers.
 * doParse turns the reply into TRUE only when it carries a "user" object that UserModelParserUtil
 * can parse.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;
import android.content.pm.PackageManager;

import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.common.tools.SystemUtil;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.SignUpAPIParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户注册模块 API
 */
@Deprecated
public class SignUpAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "account/signup/credential.json";

    public SignUpAPI(Context context) {
        super(context);
    }

    public Boolean signUp(SignUpAPIParams params) {
        // Unlike the other endpoints in this package, the second argument here is false. The raw
        // response string is then handed to parseResponse, whose result is returned.
        String content = requestPost(params, false, "POST", null);
        return parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        // A null body or null DTO hands back pParams untouched, so no fields are added.
        if (pParams == null || t == null)
            return pParams;
        // The cast sits outside the try, so a DTO of another type throws instead of being
        // swallowed by the catch below.
        SignUpAPIParams dto = (SignUpAPIParams) t;
        try {
            // Each field is added only when non-null, so unset DTO fields are left out of the
            // body.
            if (dto.areacode != null)
                pParams.put("areacode", dto.areacode);
            if (dto.mp != null)
                pParams.put("mp", dto.mp);
            if (dto.nick != null)
                pParams.put("nick", dto.nick);
            // The pwd_hash value is run through MD5Util.getStringMD5, and only that result is sent
            // under the same key.
            if (dto.pwd_hash != null) {
                String md5Str = MD5Util.getStringMD5(dto.pwd_hash);
                pParams.put("pwd_hash", md5Str);
            }
            if (dto.user_type != null)
                pParams.put("user_type", dto.user_type);
            if (dto.gender != null)
                pParams.put("gender", dto.gender);
            if (dto.verify_code != null)
                pParams.put("verify_code", dto.verify_code);

            // A fixed invite_code literal is added on every request, whatever the DTO holds.
            pParams.put("invite_code", "112233");

            String ref = null;
            // A NameNotFoundException from the channel lookup is caught here. The request then
            // goes out without "ref", and the device block below is still built.
            try {
                ref = AppTools.getAppChannel(mContext);
                if (ref != null) {
                    pParams.put("ref", String.valueOf(ref));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // device_id and android_id are nested in a "device" object rather than sent at top
            // level.
            JSONObject device = new JSONObject();
            device.put("device_id", SystemUtil.getDeviceId(mContext));
            device.put("android_id", SystemUtil.getAndroidId(mContext));
            pParams.put("device", device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        // Returns FALSE in four cases: a null body, a missing "user" key, a null parser result, or
        // a JSONException (for example when "user" is not an object). It returns TRUE only when a
        // model is produced, and that parsed model is then discarded.
        if (pJson == null) {
            return (T) Boolean.FALSE;
        } else {
            try {
                if (pJson.has("user")) {
                    UserModel model = UserModelParserUtil.parse(pJson.getJSONObject("user"));
                    return model == null ? (T) Boolean.FALSE : (T) Boolean.TRUE;
                } else
                    return (T) Boolean.FALSE;
            } catch (JSONException e) {
                e.printStackTrace();
                return (T) Boolean.FALSE;
            }
        }
    }

}
