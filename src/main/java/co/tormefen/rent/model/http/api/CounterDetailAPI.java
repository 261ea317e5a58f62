/*
 * Reads the account's main counters. It POSTs an empty BaseParams to "account/counter/detail.json"
 * and copies new_conversation and new_notice from the response's "counter" object into a
 * CounterDetailModel. get casts the parsed value to that model.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.CounterDetailModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 获取账户主要计数器
 */
public class CounterDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/counter/detail.json";

    public CounterDetailAPI(Context context) {
        super(context);
    }

    public CounterDetailModel get() {
        String responseText = this.requestPost(new BaseParams(), true, "POST", null);
        @SuppressWarnings("unchecked")
        CounterDetailModel result = (CounterDetailModel) this.parseResponse(responseText);
        return result;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        CounterDetailModel result = null;
        if (jsonObject == null) {
            return null;
        }

        try {
            boolean hasCounter = jsonObject.has("counter");
            if (!hasCounter) {
                // A missing "counter" key yields null. A "counter" that is not an object throws in
                // getJSONObject, and the catch also ends in null.
                return null;
            }
            JSONObject counter = jsonObject.getJSONObject("counter");
            if (counter == null) {
                return null;
            }

            result = new CounterDetailModel();

            // Each count is set only if its key exists, so an empty "counter" object gives a model
            // with default values rather than null.
            if (counter.has("new_conversation")) {
                result.new_conversation = counter.getInt("new_conversation");
            }
            if (counter.has("new_notice")) {
                result.new_notice = counter.getInt("new_notice");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A non-integer count discards the model, including the other counter if it was
            // already read.
            result = null;
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
