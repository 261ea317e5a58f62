/*
 * Searches contacts with a GET to "contacts". prepareAPIParams maps the non-null
 * ContactsSearchMethodParams fields onto request keys. doParse builds a ContactsSearchResultModel
 * holding a user list and a next_page_key cursor, which search casts and returns.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.ContactsSearchResultModel;
import co.tormefen.rent.pojo.dto.ContactsSearchMethodParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearchAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "contacts";

    public ContactsSearchAPI(Context context) {
        super(context);
    }

    public ContactsSearchResultModel search(ContactsSearchMethodParams params) {
        String responseText = this.requestGet(params, null, null);
        @SuppressWarnings("unchecked")
        ContactsSearchResultModel result = (ContactsSearchResultModel) this.parseResponse(responseText);
        return result;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        // Returns the object unchanged, not null, when params is missing.
        if (jsonObject == null || params == null) {
            return jsonObject;
        }

        ContactsSearchMethodParams realParams = (ContactsSearchMethodParams) params;
        try {
            if (realParams.kw != null) {
                // The kw field is sent under the key "keyword"; the other fields keep their own
                // names.
                jsonObject.put("keyword", realParams.kw);
            }
            if (realParams.page != null) {
                jsonObject.put("page", realParams.page);
            }
            if (realParams.user_only != null) {
                jsonObject.put("user_only", realParams.user_only);
            }
            if (realParams.page_size != null) {
                jsonObject.put("page_size", realParams.page_size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        ContactsSearchResultModel result = null;
        if (jsonObject == null) {
            return null;
        }

        try {
            // The model is created before any key is checked. A response with neither "data" nor
            // "next_page_key" therefore gives an empty result rather than null.
            result = new ContactsSearchResultModel();

            if (jsonObject.has("data")) {
                JSONArray usersJsonArray = null;
                try {
                    // A "data" value that is not an array is swallowed by this inner catch. users
                    // stays unset while next_page_key is still read.
                    usersJsonArray = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                }
                if (usersJsonArray != null) {
                    result.users = UserModelParserUtil.parse(usersJsonArray);
                }
            }

            if (jsonObject.has("next_page_key")) {
                result.next_page_key = jsonObject.getString("next_page_key");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An error reading next_page_key discards the whole result, including users already
            // parsed.
            result = null;
        }

        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
