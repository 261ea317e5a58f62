/*
 * Reverse-geocodes a location through Baidu's geocoder web service. The caller's query map gets
 * the key, coordinate type and output format added, and the JSON reply is parsed. Province, city
 * and district names are taken from its addressComponent object, each with one trailing suffix
 * character removed. The three-element array is logged and handed to the callback on the UI
 * thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.RemoteConnHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get address from coordinate of location
 */
public class GetAddressFromLocationTask extends AsyncTask<Map<String, Object>, Void, String[]> implements Serializable{


    /**
     * Access key sent as the "ak" query parameter on every request.
     */
    private static final String BAIDU_AK = "YOUR_BAIDU_AK";
    private static final String BAIDU_GEO_URL = "http://api.map.baidu.com/geocoder/v2/";

    Context mContext;
    TaskOverCallback callback;

    public GetAddressFromLocationTask(Context context, TaskOverCallback callback) {
        mContext = context;
        this.callback = callback;

    }

    @Override
    protected String[] doInBackground(Map<String, Object>... params) {

        // Fixed order: 0 is province, 1 is city, 2 is district. Any slot not found stays null, and
        // after an I/O or JSON error all three may be null, since the array is still returned.
        String[] address = new String[3];
        try {

            Map<String, Object> param = params[0];
            // These puts change the caller's map, not a copy, so the added keys stay in it after
            // the task; the map must be mutable, and start must pass at least one map.
            param.put("ak", BAIDU_AK);
            param.put("coordtype", "bd09ll");
            param.put("output", "json");


            String result = RemoteConnHelper.getInstance().sendGetForOtherSite(BAIDU_GEO_URL, params[0]);
            if(result!=null && result.trim().length()>0) {
                JSONObject resultObj = new JSONObject(result);
                if (resultObj != null && resultObj.has("status") && !resultObj.isNull("status")) {
                    int status = resultObj.getInt("status");
                    // A status of 0 is the only case read further; any other status leaves all
                    // three entries null.
                    if (status == 0 && resultObj.has("result")) {
                        JSONObject resultJOb = resultObj.getJSONObject("result");
                        if (resultJOb != null && resultJOb.has("addressComponent")) {
                            JSONObject addressComponent = resultJOb.getJSONObject("addressComponent");
                            if (addressComponent != null) {
                                if (addressComponent.has("province")) {
                                    String province = addressComponent.getString("province");
                                    if (province != null) {
                                        // Drops one trailing character if it is one of the two
                                        // listed suffixes; a three-character province ending in
                                        // one of them becomes its first two characters via
                                        // substring(0, 2).
                                        if(province.endsWith("省") || province.endsWith("市")){
                                            province = province.substring(0, province.length()-1);
                                        }
                                        address[0] = province;
                                    }
                                }
                                if (addressComponent.has("city")) {
                                    String city = addressComponent.getString("city");
                                    if (city != null) {
                                        if(city.endsWith("市") || city.endsWith("省")){
                                            city = city.substring(0, city.length()-1);
                                        }
                                        address[1] = city;
                                    }
                                }
                                if (addressComponent.has("district")) {
                                    String district = addressComponent.getString("district");
                                    if (district != null) {
                                        // Only one suffix is checked here, and only a single
                                        // character is removed even if the name ends with it
                                        // twice.
                                        if(district.endsWith("区")){
                                            district = district.substring(0, district.length()-1);
                                        }
                                        address[2] = district;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return address;
    }


    @Override
    protected void onPostExecute(String[] address) {
        // Logs each part, printing "null" for parts that were not found.
        LogUtils.SystemOut(" province = " + address[0]);
        LogUtils.SystemOut(" city = " + address[1]);
        LogUtils.SystemOut(" district = " + address[2]);
        if(callback!=null)
        {
            callback.onTaskOver(address);
        }
    }

    @SuppressLint("NewApi")
    public void start(Map<String, Object>... params) {

        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }

    }
}
