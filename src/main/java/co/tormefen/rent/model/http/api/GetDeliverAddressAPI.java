/*
 * Loads the delivery addresses with a GET to "deliver-addresses" using empty base params. doParse
 * turns each object in the "data" array into a DeliverAddressModel with accountNumber and name,
 * skipping null entries. It returns null when "data" is missing or JSON null, or when parsing
 * fails.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.DeliverAddressModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDeliverAddressAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "deliver-addresses";

    public GetDeliverAddressAPI(Context pContext) {
        super(pContext);
    }

    public List<DeliverAddressModel> get() {

        // Unlike EmotionCollectionListAPI, this GET passes an empty BaseParams rather than null.
        String responseJObj = requestGet(new BaseParams(), null, null);

        return (List<DeliverAddressModel>) parseResponse(responseJObj);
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

        List<DeliverAddressModel> dmList = null;

        try {
            // With no "data" key, dmList stays null; an empty array gives an empty list.
            if (pJSONObject.has("data")) {
                if (pJSONObject.isNull("data")) {
                    return null;
                }
                JSONArray data = pJSONObject.getJSONArray("data");

                dmList = new ArrayList<DeliverAddressModel>();
                JSONObject dmJObj;
                DeliverAddressModel dam;
                for (int i = 0; i < data.length(); i++) {
                    dmJObj = data.getJSONObject(i);

                    if (dmJObj == null) {
                        continue;
                    }

                    dam = new DeliverAddressModel();
                    // Each field is set only when its key exists, otherwise it keeps the model's
                    // default.
                    if (dmJObj.has("account_number")) {
                        dam.accountNumber = dmJObj.getString("account_number");
                    }
                    if (dmJObj.has("name")) {
                        dam.name = dmJObj.getString("name");
                    }
                    dmList.add(dam);
                }
            }
            return (T) dmList;
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        // Any failure in the loop discards the list built so far and returns null, whereas
        // FeedbackReasonAPI keeps its partial list.
        return null;
    }
}
