/*
 * Buys a card through "store/tyrant.json", sending only p_card_type, and reads use_coins and
 * left_coins back into a StoreTyrantResultModel. Missing keys leave the model's defaults. A null
 * body or any read failure yields null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreTyrantResultModel;
import co.tormefen.rent.pojo.dto.StoreTyrantMethodParams;

import org.json.JSONObject;

/**
 * 拓展 模块
 */
public class StoreTyrantAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "store/tyrant.json";

    public StoreTyrantAPI(Context context) {
        super(context);
    }

    public StoreTyrantResultModel buy(StoreTyrantMethodParams params) {
        String content = requestPost(params, true, "POST", null);
        return parseResponse(content);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject pParams, T t) {
        if (pParams == null || t == null)
            return pParams;
        StoreTyrantMethodParams dto = (StoreTyrantMethodParams) t;
        try {
            // p_card_type is the only field sent. When it is null, the body has no DTO fields.
            if (dto.p_card_type != null)
                pParams.put("p_card_type", dto.p_card_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pParams;
    }

    @Override
    protected <T> T doParse(JSONObject pJson) {
        if (pJson == null) {
            return null;
        } else {
            StoreTyrantResultModel model = new StoreTyrantResultModel();
            try {
                // Both counts use getInt, so one unreadable value nulls the whole model. For
                // example, {"use_coins":5,"left_coins":"x"} returns null, not a model with
                // use_coins 5.
                if (pJson.has("use_coins"))
                    model.use_coins = pJson.getInt("use_coins");
                if (pJson.has("left_coins"))
                    model.left_coins = pJson.getInt("left_coins");
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
            return (T) model;
        }
    }
}
