package co.tormefen.rent.common.helper;

import android.content.Context;

import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.BussnessPoiModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.pojo.enums.utils.EDealStatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealActionHelper {

    /**
     * Only some of these hooks are invoked by each action below; failures never reach the
     * callback.
     */
    public static interface ActionSuccessCallback {
        void onSuccess();

        void onGotoPay(JSONArray jsonArrayPayIds);

        void onPaySuccess();

    }

    /**
     * Sends one combined request holding two POSTs, trust-orders and deal-orders, and hands both
     * resulting order ids to onGotoPay.
     */
    public static void payBussinessDeal(Context mContext, BussnessPoiModel poiModel, RentDealModel dealModel, final ActionSuccessCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();

        Map<String, Object> dealOrdersRequests = new HashMap<String, Object>();
        dealOrdersRequests.put("key", "deal-orders");
        dealOrdersRequests.put("uri", "deal-orders");
        dealOrdersRequests.put("method", "POST");
        Map<String, Object> dealOrderParams = new HashMap<String, Object>();
        dealOrderParams.put("deal_id", dealModel.id);
        dealOrderParams.put("business_deal_id", poiModel.id);
        dealOrdersRequests.put("params", dealOrderParams);

        Map<String, Object> truestOrderRequests = new HashMap<String, Object>();
        truestOrderRequests.put("key", "trust-orders");
        truestOrderRequests.put("uri", "trust-orders");
        truestOrderRequests.put("method", "POST");
        Map<String, Object> truestOrderParams = new HashMap<String, Object>();
        truestOrderParams.put("deal_id", dealModel.id);

        truestOrderRequests.put("params", truestOrderParams);

        // The JSON keys read back in onSuccess must match the "key" values set here.
        requests.add(truestOrderRequests);
        requests.add(dealOrdersRequests);

        params.put("requests", requests);

        RentApi.post(mContext, "combined-requests", params, null, new RentApi.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.has("data")) {
                    try {
                        JSONObject orderObject = new JSONObject();

                        // Reads data.<key>.body.data.id for each sub-request; a missing level
                        // throws JSONException, which is only logged, so onGotoPay is not called.
                        orderObject.put("id", jsonObject.getJSONObject("data").getJSONObject("trust-orders").getJSONObject("body").getJSONObject("data").getInt("id"));
                        orderObject.put("type", "TrustOrder");

                        JSONObject dealObject = new JSONObject();

                        dealObject.put("id", jsonObject.getJSONObject("data").getJSONObject("deal-orders").getJSONObject("body").getJSONObject("data").getInt("id"));
                        dealObject.put("type", "DealOrder");

                        JSONArray jsonArray = new JSONArray();

                        // The array order is TrustOrder first, then DealOrder.
                        jsonArray.put(orderObject);
                        jsonArray.put(dealObject);

                        callback.onGotoPay(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {

            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A price above zero goes through payment; zero or less marks the deal paid directly. intValue
     * truncates, so a price of 0.5 counts as free.
     */
    public static void payDeal(Context mContext, RentDealModel dealModel, final ActionSuccessCallback callback) {
        if (dealModel.activity.price.intValue() > 0) {
            gotoPayDeal(mContext, dealModel, callback);
        } else {
            changeDealPayed(mContext, dealModel, callback);
        }
    }

    private static void gotoPayDeal(Context mContext, RentDealModel dealModel, final ActionSuccessCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("deal_id", dealModel.id);

        RentApi.post(mContext, "trust-orders", params, null, new RentApi.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Without a "data" field the callback is silently skipped.
                if (jsonObject.has("data")) {
                    JSONObject orderObject = new JSONObject();
                    try {
                        orderObject.put("id", jsonObject.getJSONObject("data").getInt("id"));
                        orderObject.put("type", "TrustOrder");

                        JSONArray jsonArray = new JSONArray();

                        jsonArray.put(orderObject);

                        callback.onGotoPay(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {

            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    private static void changeDealPayed(Context mContext, RentDealModel dealModel, final ActionSuccessCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        // Free deals are set straight to the paid status with a PUT on the deal.
        params.put("status", EDealStatusUtil.toInt(EDealStatus.DEAL_STATUS_PAID));

        RentApi.put(mContext, "deals/" + dealModel.id, params, null, new RentApi.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onPaySuccess();
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {

            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Creates a deal for the activity, then opens a chat with the other party of the deal.
     */
    public static void createDeal(final Context mContext, int activity_id, final ActionSuccessCallback callback) {
        RentApi.post(mContext, "activities/" + activity_id + "/deals", null, null, new RentApi.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.SystemOut("success == " + jsonObject);
                if (jsonObject.has("data")) {
                    try {
                        RentDealModel dealModel = RentDealModelParserUtil.parse(jsonObject.getJSONObject("data"));
                        UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
                        // If the current user is the employee, the chat partner is the employer;
                        // otherwise it is the employee.
                        UserModel model = me.userId.equals(dealModel.employee.userId) ? dealModel.employer : dealModel.employee;

                        JumpUtil.jumpToChatActivity(mContext, model, dealModel, dealModel.conversation.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // onSuccess runs even when "data" is absent or parsing failed, so it does not
                // guarantee the chat was opened.
                callback.onSuccess();
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {
                LogUtils.SystemOut(this.getClass().getSimpleName() + " createDeal onFail error == " + object + " errorString = " + errorString);
            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    public static void cancelDeal(Context mContext, EDealStatus status, int dealId, final ActionSuccessCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("status", EDealStatusUtil.toInt(status));

        RentApi.put(mContext, "deals/" + dealId, params, null, new RentApi.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.SystemOut("cancel success == " + jsonObject);
                callback.onSuccess();
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {
                LogUtils.SystemOut("cancel error == " + object);
            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same as cancelDeal, but also sends refuse_reason.
     */
    public static void refuseDeal(Context mContext, EDealStatus status, int dealId, int reason, final ActionSuccessCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("status", EDealStatusUtil.toInt(status));
        params.put("refuse_reason", reason);

        RentApi.put(mContext, "deals/" + dealId, params, null, new RentApi.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.SystemOut("cancel success == " + jsonObject);
                callback.onSuccess();
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {
                LogUtils.SystemOut("cancel error == " + object);
            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * evaluation must be a JSON object string; each value is sent as its string form. If it fails
     * to parse, the PUT still goes out with only the status.
     */
    public static void completedDeal(Context mContext, int status, int dealId, String evaluation, final ActionSuccessCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("status", status);

        try {
            JSONObject object = new JSONObject(evaluation);
            Map<String, Object> evaluationMap = new HashMap<String, Object>();

            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = object.getString(key);
                evaluationMap.put(key, value);
            }
            params.put("evaluation", evaluationMap);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        RentApi.put(mContext, "deals/" + dealId, params, null, new RentApi.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.SystemOut("complete success == " + jsonObject);
                callback.onSuccess();
            }
        }, new RentApi.FailCallback() {

            @Override
            public void onFail(JSONObject object, String errorString) {
                LogUtils.SystemOut("cancel error == " + object);
            }
        }, new RentApi.CompleteCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

}
