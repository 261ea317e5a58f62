/*
 * Loads the list of emotion collections with a GET to "emotion-collections" and sends no params.
 * The request body hook leaves the body as given. doParse hands the "data" array to
 * EmotionCollectionParserUtil and returns the resulting EmotionCollectionModel list.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.EmotionCollectionParserUtil;
import co.tormefen.rent.pojo.EmotionCollectionModel;

import java.util.List;

import org.json.JSONObject;

public class EmotionCollectionListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "emotion-collections";

    public EmotionCollectionListAPI(Context pContext) {
        super(pContext);
    }

    public List<EmotionCollectionModel> get() {

        // All three arguments are null, so no params object is built for this request.
        String responseJObj = requestGet(null, null, null);

        return (List<EmotionCollectionModel>) parseResponse(responseJObj);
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

        List<EmotionCollectionModel> retLis = null;

        try {

            // A missing or JSON-null "data" gives null rather than an empty list.
            if (!pJSONObject.has("data") || pJSONObject.isNull("data")) {
                return null;
            }
            retLis = EmotionCollectionParserUtil.parse(pJSONObject.getJSONArray("data"));

        } catch (Exception pE) {
            // retLis is only assigned after the parser returns, so a throw here leaves it null and
            // the method returns null.
            pE.printStackTrace();

        }

        return (T) retLis;
    }
}
