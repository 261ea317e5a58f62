/*
 * Deletes notices through "notices/delete.json", selecting them by where_id and where_mctime_le.
 * delete calls requestPost with the method string "DELETE" instead of "POST", passes the reply to
 * parseResponse and ignores the result. doParse always returns null. The class also implements
 * Serializable.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.NoticesDeleteMethodParams;

import java.io.Serializable;

import org.json.JSONObject;

public class NoticesDeleteAPI extends BaseAPI implements Serializable {
    private final String APP_API_METHOD_URL = "notices/delete.json";

    public NoticesDeleteAPI(Context mContext) {
        super(mContext);
    }

    public void delete(NoticesDeleteMethodParams params) {
        // The method string is the only argument that differs from the POST calls in the other
        // classes; the flag true is passed the same way.
        parseResponse(requestPost(params, true, "DELETE", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject paramsJSON, T mParams) {
        if (paramsJSON != null && mParams != null) {
            NoticesDeleteMethodParams params = (NoticesDeleteMethodParams) mParams;

            try {
                // Each filter is sent only when non-null. With null params, the JSON is returned
                // unchanged.
                if (params.where_id != null) {
                    paramsJSON.put("where_id", params.where_id);
                }

                if (params.where_mctime_le != null) {
                    paramsJSON.put("where_mctime_le", params.where_mctime_le);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return paramsJSON;
    }

    @Override
    protected <T> T doParse(JSONObject responseJSON) {
        return null;
    }
}
