/*
 * Obtains a registration captcha code through an exchange carried in the X-Session-ID header.
 * registerCaptcha RSA-encrypts the caller's paramsStr with an embedded key and Base64-encodes it
 * into the request header. It then sends a GET to "captcha/register" and asks for the response's
 * X-Session-ID header back. That header is Base64-decoded and RSA-decrypted, and "code" is read
 * from the JSON inside. The response body is not used, since doParse and prepareAPIParams both
 * return null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;
import android.util.Base64;

import co.tormefen.rent.common.helper.RSAHelper;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.http.api.sup.BaseAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CaptchaRegisterAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "captcha/register";

    public CaptchaRegisterAPI(Context context) {
        super(context);
    }

    /**
     * paramsStr 经RSA公钥加密后作为 X-Session-ID 请求头发送,
     * 验证码从响应头 X-Session-ID 中解密得到
     */
    public String registerCaptcha(Map<String, Object> params, String paramsStr) {
        // Replaces the inherited headers map on every call, so headers from an earlier request on
        // this instance are not carried over.
        headers = new HashMap<String, Object>();
        //分配的提交 App 标识
        headers.put("X-OAuth-Client-ID", "YOUR_CLIENT_ID");
        String xSessionId = "";
        try {
            // Base64.DEFAULT inserts line breaks, which an HTTP header value cannot hold, so
            // replaceAll strips every CR and LF. If encryption throws, the header is simply not
            // added and the request still goes out.
            xSessionId = Base64.encodeToString(RSAHelper.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtke4ECHYHQotGnRoxl41aVfRU\nS/S2pMrjG6pz37KPwZRwo+ctT/qdQIeM9m1hwlefu0xUljULarOhnG77ONq11iW6\na0AMAzVXBEwJK8QWpKGT2YhQbjVOJNwCZXGAGNHNO/V5KFyuyLz2u7xQ8ShMNEBp\n8u8hUMoPVRbhZrNSUwIDAQAB", paramsStr), Base64.DEFAULT)
                               .replaceAll("\r|\n", "");
            LogUtils.SystemOut("+++ xSessionId = " + xSessionId);

            headers.put("X-Session-ID", xSessionId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.SystemOut("+++ test 1");

        // requestGet fills returnHeadersValue by position from this list, so index 0 holds the
        // X-Session-ID response value.
        List<String> returnHeaders = new ArrayList<>();
        returnHeaders.add("X-Session-ID");

        String[] returnHeadersValue = new String[returnHeaders.size()];

        this.requestGet(params, returnHeaders, returnHeadersValue);

        // May be null if the server sent no such header; Base64.decode then throws, and the method
        // falls through to return null.
        String XSessionIdStr = returnHeadersValue[0];
        LogUtils.SystemOut("++ XSessionIdStr = " + XSessionIdStr);

        try {
            byte[] jsonByte = Base64.decode(XSessionIdStr, Base64.DEFAULT);
            byte[] codeBytes = RSAHelper.decrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtke4ECHYHQotGnRoxl41aVfRU\nS/S2pMrjG6pz37KPwZRwo+ctT/qdQIeM9m1hwlefu0xUljULarOhnG77ONq11iW6\na0AMAzVXBEwJK8QWpKGT2YhQbjVOJNwCZXGAGNHNO/V5KFyuyLz2u7xQ8ShMNEBp\n8u8hUMoPVRbhZrNSUwIDAQAB", jsonByte);

            String codeJson = new String(codeBytes);
            LogUtils.SystemOut("-- codeJson length = " + codeJson.length());

            if (codeJson == null || codeJson.length() <= 0) return null;

            // Keeps only the text between the first "{" and the last "}". For example,
            // "xx{\"code\":\"1234\"}yy" becomes "{\"code\":\"1234\"}". Without a brace pair the
            // whole string is parsed, and any JSON error is caught.
            int jsonStart = codeJson.indexOf("{");
            int jsonEnd = codeJson.lastIndexOf("}");

            if (jsonStart >= 0 && jsonEnd > jsonStart) {
                codeJson = codeJson.substring(jsonStart, jsonEnd + 1);
            }

            JSONObject jsonObject = new JSONObject(codeJson);
            if (jsonObject != null && jsonObject.has("code") &&
                    !jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                LogUtils.SystemOut("++ 验证码 code received");
                return code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every failure path ends here with null: a missing header, a decryption error, text with
        // no JSON, or a missing or null "code".
        return null;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        return null;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
