/*
 * Sends lat and lng in a GET request and returns the two location strings from the reply as a
 * String array. judgeGEO joins requestGet and parseResponse. prepareAPIParams fills in the
 * coordinates, and doParse reads only the first entry of the "data" array.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.JudgeGEOMethodParams;

import org.json.JSONObject;

public class RetrieveLocationAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "locations";

    public RetrieveLocationAPI(final Context context) {
        super(context);
    }

    public String[] judgeGEO(final JudgeGEOMethodParams methodParams) {
        return parseResponse(requestGet(methodParams, null, null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T t) {
        // Null inputs return null here, not the passed object.
        if (jsonObject == null || t == null) return null;
        JudgeGEOMethodParams methodParams = (JudgeGEOMethodParams) t;
        try {
            if (methodParams.lat != null) {
                jsonObject.put("lat", methodParams.lat);
            }
            if (methodParams.lng != null) {
                jsonObject.put("lng", methodParams.lng);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject response) {

		if( response == null) return null;

		// The array always has two slots, location_0 at index 0 and location_1 at index 1. A key
		// that is missing or JSON null leaves its slot null, and a reply without "data" yields
		// {null, null} rather than null.
		final String[] result = new String[2];
        try {
            if (response.has("data")) {
                // An empty "data" array, or a first element that is not an object, throws here,
                // and the catch turns that into a null result.
                JSONObject jsonObject = (JSONObject) response.getJSONArray("data").get(0);
                if (jsonObject.has("location_0") && !jsonObject.isNull("location_0")) {
                    result[0] = jsonObject.getString("location_0");
                }
                if (jsonObject.has("location_1") && !jsonObject.isNull("location_1")) {
                    result[1] = jsonObject.getString("location_1");
                }
            }
            return (T) result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
