/*
 * Updates the delivery recipient by posting account_number and name to "deliver-addresses". The
 * reply goes to parseResponse, but doParse returns null, so update yields no result.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.UpdateDeliverAddressParams;

import org.json.JSONObject;

/**
 * 收件人信息 模块 API
 */
public class UpdateDeliverAddressAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "deliver-addresses";//更新收件人信息

    public UpdateDeliverAddressAPI(Context context) {
        super(context);
    }

    public void update(UpdateDeliverAddressParams params) {
        String content = requestPost(params, true, "POST", null);
        parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        // Unlike the other APIs in this package, a null pParams or null DTO returns null here
        // rather than handing back the incoming pParams.
        if (pParams == null || t == null)
            return null;
        UpdateDeliverAddressParams dto = (UpdateDeliverAddressParams) t;
        try {
            // Only non-null fields are sent, so an empty DTO produces a body with neither key.
            if (dto.account_number != null)
                pParams.put("account_number", dto.account_number);
            if (dto.name != null)
                pParams.put("name", dto.name);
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
