/*
 * Creates a face record from an uploaded file key with a POST to faces/create.json, passing true
 * as the second requestPost argument. The only body field is file_key. doParse always yields null,
 * so create returns nothing.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.FaceCreateParams;

import org.json.JSONObject;

public class FacesCreateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "faces/create.json";

    public FacesCreateAPI(Context pContext) {
        super(pContext);
    }

    public void create(FaceCreateParams pParams) {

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
            // A missing body or missing params returns null instead of the body.
            return null;
        }

        FaceCreateParams params = (FaceCreateParams) pParams;

        try {
            // When file_key is null, the body is sent without any field from this class.
            if (params.file_key != null) {
                pJSONObject.put("file_key", params.file_key);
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
