/*
 * Sends an error report with a POST to logs/error-report.json, passing true as the second
 * requestPost argument. prepareAPIParams copies a non-null type and data into the body. doParse
 * always yields null, so report returns nothing to its caller.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.ErrorReportMethodParams;

import org.json.JSONObject;

public class ErrorReportAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "logs/error-report.json";

    public ErrorReportAPI(Context pContext) {
        super(pContext);
    }

    public void report(ErrorReportMethodParams pParams) {

        String responseJObj = requestPost(pParams, true, "POST", null);

        // The parsed value is discarded.
        parseResponse(responseJObj);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {

        if (pJSONObject == null || pParams == null) {
            // With no body or no params, the body comes back unchanged rather than null, unlike
            // EventReportAPI.
            return pJSONObject;
        }

        ErrorReportMethodParams params = (ErrorReportMethodParams) pParams;

        try {
            if (params.type != null) {
                pJSONObject.put("type", params.type);
            }
            if (params.data != null) {
                pJSONObject.put("data", params.data);
            }

        } catch (Exception pE) {
            // If putting data fails after type was added, the body still goes out with type alone.
            pE.printStackTrace();
        }

        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        return null;
    }
}
