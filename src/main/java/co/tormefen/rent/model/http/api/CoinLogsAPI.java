/*
 * Retrieves the account's coin log entries. It POSTs an empty BaseParams to
 * "account/logs/coins.json" and builds a CoinLogModel for each object in the response's "logs"
 * array. getLogs casts the parsed value to a list, and doParse maps the fields itself rather than
 * through a parser utility.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.CoinLogModel;
import co.tormefen.rent.pojo.dto.BaseParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取账户中金币日志列表
 */
public class CoinLogsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/logs/coins.json";

    public CoinLogsAPI(Context context) {
        super(context);
    }

    /**
     * The list is empty when "logs" is an empty array. It is null when "logs" is missing or
     * JSON-null, or when any entry fails to parse.
     */
    public List<CoinLogModel> getLogs() {
        String responseText = this.requestPost(new BaseParams(), true, "POST", null);
        @SuppressWarnings("unchecked")
        List<CoinLogModel> result = (List<CoinLogModel>) this.parseResponse(responseText);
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
        List<CoinLogModel> result = null;
        if (jsonObject == null) {
            return null;
        }

        try {
            boolean hasLogs = jsonObject.has("logs");
            if (!hasLogs) {
                return null;
            }
            boolean isNullLogs = jsonObject.isNull("logs");
            if (isNullLogs) {
                return null;
            }
            JSONArray arr = jsonObject.getJSONArray("logs");
            if (arr == null) {
                return null;
            }

            result = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws on an element that is not an object, and that aborts the
                // whole list.
                JSONObject temp = arr.getJSONObject(i);
                if (temp == null) {
                    continue;
                }

                CoinLogModel log = new CoinLogModel();
                // Each field is copied only if its key is present, so absent keys leave the
                // model's defaults. A present key with a JSON-null or non-numeric value throws and
                // discards the whole list.
                if (temp.has("id")) {
                    log.id = temp.getInt("id");
                }
                if (temp.has("uid")) {
                    log.uid = temp.getInt("uid");
                }
                if (temp.has("type")) {
                    log.type = temp.getInt("type");
                }
                if (temp.has("coins")) {
                    log.coins = temp.getInt("coins");
                }
                if (temp.has("base")) {
                    log.base = temp.getInt("base");
                }
                if (temp.has("affect")) {
                    log.affect = temp.getInt("affect");
                }
                if (temp.has("comment")) {
                    log.comment = temp.getString("comment");
                }
                if (temp.has("ctime")) {
                    log.ctime = temp.getString("ctime");
                }

                result.add(log);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // All-or-nothing: one malformed entry throws away the entries already parsed, so
            // callers never see a partial list.
            result = null;
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result;
        return ret;
    }

}
