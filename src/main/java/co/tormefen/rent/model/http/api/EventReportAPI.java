/*
 * Reports a named event with a POST to logs/event-report.json, passing true as the second
 * requestPost argument. prepareAPIParams copies a non-null event and ref_id into the body. doParse
 * always yields null, so report gives nothing back.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.EventReportMethodParams;

import org.json.JSONObject;

public class EventReportAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "logs/event-report.json";

    public EventReportAPI(Context pContext) {
        super(pContext);
    }

    public void report(EventReportMethodParams pParams) {
        String rJObj = requestPost(pParams, true, "POST", null);

        // The parsed value is discarded.
        parseResponse(rJObj);

    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pJSONObject, T pParams) {

        if (pJSONObject == null || pParams == null) {
            // Returns null here, whereas ErrorReportAPI returns the body unchanged in the same
            // case.
            return null;
        }

        EventReportMethodParams params = (EventReportMethodParams) pParams;

        try {
            if (params.event != null) {
                pJSONObject.put("event", params.event);
            }
            // ref_id is optional; when it is null, the body carries only the event.
            if (params.ref_id != null) {
                pJSONObject.put("ref_id", params.ref_id);
            }

        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return pJSONObject;
    }

    @Override
    protected <T> T doParse(JSONObject pJSONObject) {
        return null;
    }
}
