/*
 * Deletes a photo by id: delete stores where_id in mId, then sends an authorized DELETE with an
 * empty body to photos/{mId}; only errorInfo reports the outcome.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PhotoDeleteMethodParams;

import org.json.JSONObject;

/**
 * 删除照片: DELETE photos/{where_id}, as MyTimeLineFragment deletes a photo.
 */
public class PhotoDeleteAPI extends BaseAPI {

    private Integer mId;

    public PhotoDeleteAPI(Context context) {
        super(context);
    }

    public void delete(PhotoDeleteMethodParams params) {
        // Must be set before the request, because getAPIUrl reads mId while the URL is built; e.g.
        // where_id 42 gives "photos/42".
        mId = params.where_id;
        parseResponse(requestPost(null, true, "DELETE", null));
    }

    @Override
    protected String getAPIUrl() {
        return "photos/" + mId;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // null makes requestPost send an empty body.
        return null;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
