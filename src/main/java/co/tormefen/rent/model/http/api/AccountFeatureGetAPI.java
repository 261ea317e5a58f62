/*
 * Reads the user's verification status from user-verifies with a GET whose filters are user_id,
 * type and status, each sent only when it is set. doParse turns the reply into an EVerifyStatus. A
 * missing, empty or unreadable data value makes doParse return UN_VERIFYED rather than null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.utils.EVerifyStatusUtil;

import org.json.JSONObject;

/**
 * 获取用户的认证状态
 */
public class AccountFeatureGetAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "user-verifies";

    public AccountFeatureGetAPI(Context context) {
        super(context);
    }

    public EVerifyStatus get(AccountFeatureGetMethodParams params) {
        String response = requestGet(params, null, null);
        EVerifyStatus verifyStatus = (EVerifyStatus)parseResponse(response);
        return verifyStatus;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }

        AccountFeatureGetMethodParams params = (AccountFeatureGetMethodParams)param;
        try {
            if (params.user_id != null) {
                jsonObject.put("user_id", params.user_id);
            }
            if (params.type != null) {
                jsonObject.put("type", params.type);
            }
            if (params.status != null) {
                jsonObject.put("status", params.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        EVerifyStatus status = null;

        //便利一遍Json，获取想要的字段
        try {
            // This branch covers a null reply, a JSON null data value and an empty array such as
            // data []. A data value that is not an array makes getJSONArray throw, and the catch
            // below gives the same UN_VERIFYED result.
            if (jsonObject == null || jsonObject.isNull("data") ||
                    jsonObject.getJSONArray("data").length() == 0) {
                // 未认证
                LogUtils.SystemOut("run here 1 " + jsonObject);
                status = EVerifyStatus.UN_VERIFYED;
            } else {
                // 取第一条记录的认证状态
                status = EVerifyStatusUtil.toEnum(jsonObject.getJSONArray("data").getJSONObject(0).getInt("status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = EVerifyStatus.UN_VERIFYED;
        }

        return (T) status;
    }
}
