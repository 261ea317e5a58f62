/*
 * Reads the account's fund balances with a POST of empty base params to account/fund/detail.json,
 * passing true as the second requestPost argument. doParse builds a FundDetailModel from the
 * "fund" object, filling free and frozen when each is present and not JSON null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FundDetailModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

public class FundDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/fund/detail.json";

    public FundDetailAPI(Context pContext) {
        super(pContext);
    }

    public FundDetailModel getFundDetail() {

        String responseJObj = requestPost(new BaseParams(), true, "POST", null);

        return (FundDetailModel) parseResponse(responseJObj);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            return null;
        }

        FundDetailModel fdm = null;

        try {
            // Without a "fund" key, fdm stays null and null is returned.
            if (pJSONObject.has("fund")) {
                JSONObject fdmJObj = pJSONObject.getJSONObject("fund");

                if (fdmJObj == null) {
                    return null;
                }

                fdm = new FundDetailModel();
                if (fdmJObj.has("free") && !fdmJObj.isNull("free")) {
                    // The values are read as strings and then parsed, so "12.50" and 12.5 both
                    // become 12.5f; non-numeric text throws, and the method returns null.
                    fdm.free = Float.valueOf(fdmJObj.getString("free"));
                }
                if (fdmJObj.has("frozen") && !fdmJObj.isNull("frozen")) {
                    fdm.frozen = Float.valueOf(fdmJObj.getString("frozen"));
                }

            }
            return (T) fdm;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return null;
    }
}
