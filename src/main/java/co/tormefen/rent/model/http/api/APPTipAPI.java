/*
 * Fetches a tip model from app/tip.json. load posts the optional type, price, use_html and ref_id
 * fields and casts the parsed reply to AppTipModel. doParse copies tip and the four coin counts
 * when they are present and leaves absent ones at the model's defaults.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.AppTipModel;
import co.tormefen.rent.pojo.dto.TipMethodParams;
import co.tormefen.rent.pojo.enums.utils.ETextNotifyTypeUtil;

import org.json.JSONObject;

/**
 * 提示
 */
public class APPTipAPI extends BaseAPI{
    /**
     * 请求方法的路径
     */
    private final String APP_API_METHOD_URL = "app/tip.json";

    public APPTipAPI(Context context) {
        super(context);
    }

    public AppTipModel load(TipMethodParams params) {
        String response = requestPost(params, true, "POST", null);
        AppTipModel tip = (AppTipModel)parseResponse(response);
        return tip;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        // With no params the object goes out unchanged, so the request carries no tip fields.
        if (jsonObject == null || param == null) {
            return jsonObject;
        }

        TipMethodParams params = (TipMethodParams)param;
        try {
            if (params.type != null) {
                // The type enum is sent as the integer from ETextNotifyTypeUtil.toInt, not as its
                // name.
                jsonObject.put("type", ETextNotifyTypeUtil.toInt(params.type));
            }
            if (params.price != null) {
                jsonObject.put("price", params.price);
            }
            if (params.use_html != null) {
                jsonObject.put("use_html", params.use_html);
            }
            if (params.ref_id != null) {
                jsonObject.put("ref_id", params.ref_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        // If any field fails to read, for example use_coins holding non-numeric text so that
        // getInt throws, the whole model is dropped and the method returns null.
        try {
            //便利一遍Json，获取想要的字段
            AppTipModel tipModel = new AppTipModel();
            //tip
            if (jsonObject.has("tip")) {
                tipModel.tip = jsonObject.getString("tip");
            }

            //use_coins
            if (jsonObject.has("use_coins")) {
                tipModel.use_coins = jsonObject.getInt("use_coins");
            }

            //refund_coins
            if (jsonObject.has("refund_coins")) {
                tipModel.refund_coins = jsonObject.getInt("refund_coins");
            }

            //fee_coins
            if (jsonObject.has("fee_coins")) {
                tipModel.fee_coins = jsonObject.getInt("fee_coins");
            }

            //user_coins_1
            if (jsonObject.has("user_coins_1")) {
                tipModel.user_coins_1 = jsonObject.getInt("user_coins_1");
            }
            // This is an unchecked cast, and load casts the value back to AppTipModel.
            return (T) tipModel;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }
}
