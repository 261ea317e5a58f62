/*
 * Looks up travel destinations with a GET request carrying an optional keyword, and parses the
 * data array into TravelDestinationModel objects through TravelDestinationParserUtil. A missing or
 * null data entry, or any exception, gives null. Otherwise the parser's result is returned as is.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.TravelDestinationParserUtil;
import co.tormefen.rent.pojo.TravelDestinationModel;
import co.tormefen.rent.pojo.dto.GetTravelDestinationParams;

import java.util.List;

import org.json.JSONObject;

public class GetTravelDestinationAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "travel-destinations";

    public GetTravelDestinationAPI(Context context) {
        super(context);
    }

    public List<TravelDestinationModel> get(GetTravelDestinationParams params) {
        // The params go to requestGet with its two further arguments null, and that result goes
        // straight to parseResponse.
        return parseResponse(requestGet(params, null, null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // If either input is null, this returns null.
        if (jsonObject == null || param == null) {
            return null;
        }
        GetTravelDestinationParams s = (GetTravelDestinationParams) param;
        try {
            // A null keyword is not sent, so the request then carries no search term.
            if (s.keyword != null) {
                jsonObject.put("keyword", s.keyword);
            }
        } catch (Exception e) {
            // A failed put yields null instead of a request.
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        List<TravelDestinationModel> list = null;

        try {
            if (!obj.has("data") || obj.isNull("data")) {
                return null;
            }
            // A data value that is not an array throws and is caught below. The parser's result is
            // returned unchanged, null included.
            list = TravelDestinationParserUtil.parse(obj.getJSONArray("data"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (T)list;
    }

}
