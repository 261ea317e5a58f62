/*
 * Registers or logs in a device against the "users" endpoint and returns the reply as a map.
 * register sets fixed request headers in the inherited headers field, passes true as the second
 * requestPost argument only when a uid is present, and posts the params. prepareAPIParams nests
 * the device identifiers under a "device" object, copies each other non-null field to the top
 * level and adds the app channel as "ref". doParse gathers whichever of user, token and umid the
 * response carries into one map keyed by those names.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;
import android.content.pm.PackageManager;

import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.TokenParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.dto.DeviceRegisterMethodParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceRegisterAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "users";

    public DeviceRegisterAPI(Context pContext) {
        super(pContext);
    }

    public Map register(DeviceRegisterMethodParams pParams) {

        // A new headers map is built on every call, so headers from an earlier request on this
        // instance are not carried over.
        headers = new HashMap<String, String>();
        headers.put("X-SSL-Encrypt", "1");
        headers.put("X-OAuth-Client-ID", "YOUR_CLIENT_ID");

        // A fresh device with a null uid sends false here, while a params object with a uid set
        // sends true.
        boolean login = pParams.uid != null;

        String responseJObj = requestPost(pParams, login, "POST", null);

        return (Map) parseResponse(responseJObj);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {

        // With no body or no params, the body comes back unchanged rather than null.
        if (pJSONObject == null || pParams == null) {
            return pJSONObject;
        }

        DeviceRegisterMethodParams params = (DeviceRegisterMethodParams) pParams;

        JSONObject deviceJson;
        try {
            // The "device" object is always added, even when both identifiers are null, giving
            // {"device":{}}.
            deviceJson = new JSONObject();
            if (params.device_id != null) {
                deviceJson.put("device_id", params.device_id);
            }
            if (params.android_id != null) {
                deviceJson.put("android_id", params.android_id);
            }

            pJSONObject.put("device", deviceJson);

            if (params.uid != null) {
                pJSONObject.put("uid", params.uid);
            }
            if (params.password != null) {
                pJSONObject.put("password", params.password);
            }
            if (params.transaction_id != null) {
                pJSONObject.put("transaction_id", params.transaction_id);
            }
            if (params.verify_code != null) {
                pJSONObject.put("verify_code", params.verify_code);
            }
            if (params.data != null) {
                pJSONObject.put("data", params.data);
            }
            if (params.umid != null) {
                pJSONObject.put("umid", params.umid);
            }

            // A failed channel lookup is caught on its own, so the fields already put still go
            // out, just without "ref".
            try {
                String channelId = AppTools.getAppChannel(mContext);
                if (channelId != null) {
                    pJSONObject.put("ref", String.valueOf(channelId));
                }
            } catch (PackageManager.NameNotFoundException pE) {
                pE.printStackTrace();
            }

        } catch (Exception pE) {
            // A JSON error stops filling at that point, but the partly built body is still
            // returned.
            pE.printStackTrace();
        }

        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {

        if (pJSONObject == null) {
            return null;
        }

        // A key is only present when the response had it, so callers must allow for a map without
        // "user", "token" or "umid".
        Map<String, Object> retMap = new HashMap<String, Object>();

        try {

            if (pJSONObject.has("user")) {
                retMap.put("user", UserModelParserUtil.parse(
                        pJSONObject.getJSONObject("user")));
            }

            if (pJSONObject.has("token")) {
                retMap.put("token", TokenParserUtil.parser(
                       pJSONObject.getJSONObject("token")));
            }

            if (pJSONObject.has("device")) {
                JSONObject deviceJson = pJSONObject.getJSONObject("device");

                // umid is skipped when absent, JSON null, or the text "null" after trimming; "
                // null " is dropped, while "abc" is kept as is.
                if (deviceJson.has("umid") && !deviceJson.isNull("umid") && !deviceJson.getString("umid").trim().equals("null")) {
                    retMap.put("umid", deviceJson.getString("umid"));
                }
            }

        } catch (Exception pE) {
            pE.printStackTrace();
            // Any parse failure discards the partial map and yields null.
            return null;
        }
        return (T) retMap;
    }
}
