/*
 * Loads the account's gift list by POSTing an empty BaseParams to the gifts list endpoint, and
 * turns the gifts array into GiftBoxModel objects. prepareAPIParams adds no fields of its own. A
 * missing or null gifts entry, or any read error, gives null, and an empty array gives an empty
 * list.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.GiftBoxModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGiftBoxAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/gifts/list.json";

    public GetGiftBoxAPI(Context context) {
        super(context);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    public List<GiftBoxModel> getGiftBox() {
        return parseResponse(requestPost(new BaseParams(), true, "POST", null));
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        List<GiftBoxModel> model = null;

        try {
            // isNull is checked as well, because has is true for an explicit JSON null.
            if (!jsonObject.has("gifts") || jsonObject.isNull("gifts")) {
                return null;
            }
            JSONArray gifts = jsonObject.getJSONArray("gifts");
            if (gifts == null) {
                return null;
            }
            model = new ArrayList<GiftBoxModel>();
            GiftBoxModel gbm;
            // Example: [{"id":1,"money":"5","title":"Rose"}] yields one model with id 1, money "5"
            // kept as a string, title "Rose", and status left at its default.
            for (int i=0; i<gifts.length(); i++) {
                JSONObject obJect = gifts.getJSONObject(i);
                if(obJect == null){
                    continue;
                }
                gbm = new GiftBoxModel();
                if (obJect.has("id")) {
                    gbm.id = obJect.getInt("id");
                }
                if (obJect.has("money")) {
                    gbm.money = obJect.getString("money");
                }
                if (obJect.has("title")) {
                    gbm.title = obJect.getString("title");
                }
                if (obJect.has("status")) {
                    gbm.status = obJect.getInt("status");
                }
                model.add(gbm);
            }
        } catch (Exception e) {
            // A non-object element or a non-numeric id or status throws, and the whole list is
            // dropped, not just that entry.
            e.printStackTrace();
            return null;
        }

        return (T)model;
    }
}
