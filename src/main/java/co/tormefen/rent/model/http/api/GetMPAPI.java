/*
 * Requests a user's mp value from the store endpoint by POSTing an optional uid, and gathers the
 * reply into a StoreGetMPResultModel. doParse hands the user and rel objects to the shared parser
 * utilities. It reads mp from inside asset and ref_id from the top level. All four are optional,
 * so a reply with none of them gives an empty model, while any read failure gives null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.RelationshipModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.StoreGetMPResultModel;
import co.tormefen.rent.pojo.dto.StoreGetMPMethodParams;

import org.json.JSONObject;

public class GetMPAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "store/getmp.json";

    public GetMPAPI(Context context) {
        super(context);
    }

    public StoreGetMPResultModel get(StoreGetMPMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, the request object is returned as it came in, not replaced by
        // null.
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        StoreGetMPMethodParams s = (StoreGetMPMethodParams) param;
        try {
            // A null uid is left out of the request rather than sent as a JSON null.
            if (s.uid != null) {
                jsonObject.put("uid", s.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        StoreGetMPResultModel model = null;
        try {
            model = new StoreGetMPResultModel();
            if (obj.has("user")){
                model.user = UserModelParserUtil.parse(obj.getJSONObject("user"));
            }
            if (obj.has("rel")){
                model.rel = RelationshipModelParserUtil.parse(obj.getJSONObject("rel"));
            }
            if (obj.has("asset")){
                JSONObject obJect = obj.getJSONObject("asset");
                if (obJect!=null&&obJect.has("mp")) {
                    // getString turns a numeric mp in the reply into its text form, so mp is
                    // always held as a string.
                    model.mp = obJect.getString("mp");
                }
            }
            if (obj.has("ref_id")){
                model.ref_id = obj.getInt("ref_id");
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside the user or relationship parser, or a
            // non-numeric ref_id, drops the whole model.
            e.printStackTrace();
            return null;
        }
        return (T)model;
    }
}
