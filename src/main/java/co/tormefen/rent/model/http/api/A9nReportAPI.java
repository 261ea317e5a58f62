/*
 * Posts a report to the device-a9ns path. report sends the params through requestPost with the
 * POST method and no extra headers, then passes the reply to parseResponse and drops the result.
 * The overridden hooks supply the path, copy the data field into the request object and parse
 * nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.A9nReportParams;

import org.json.JSONObject;

/**
 * A9n上传工具
 */
public class A9nReportAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "device-a9ns";

    public A9nReportAPI(Context context) {
        super(context);
    }

    public void report(A9nReportParams params) {
        String result = requestPost(params, true, "POST", null);
        parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // A null input yields null here instead of the unchanged object.
        if (jsonObject == null || param == null) {
            return null;
        }

        A9nReportParams params = (A9nReportParams)param;
        try {
            //数据
            if (params.data != null) {
                jsonObject.put("data", params.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
