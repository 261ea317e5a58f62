/*
 * Keeps one shared instance and an application context taken from the first non-null context it is
 * given. The network type is refreshed each time getInstance is called. The device id is read from
 * preferences, or made once and saved there.
 */
package com.selrovel.protocol.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.network.NetworkMonitor.NetworkState;

import java.util.UUID;

/**
 * The device's facts that the connection sends: its uid, device id and network. Keeps the first
 * context it is given, and its values in that context's preferences.
 */
public class NetworkHelper {

    private static final String PREFERENCES = "lwp";

    private static volatile Context context;

    private static String deviceId;

    private static final NetworkHelper instance = new NetworkHelper();

    public final NetInfo networkInfo = new NetInfo();

    public static NetworkHelper getInstance(Context context) {
        if (context != null && NetworkHelper.context == null) {
            // The application context is kept, so no activity is held by this static field.
            NetworkHelper.context = context.getApplicationContext();
        }
        // A null context falls back to the stored one inside getNetworkState.
        instance.networkInfo.netType = getNetworkState(context).type.label;
        return instance;
    }

    public static NetworkState getNetworkState(Context context) {
        return new NetworkState(context != null ? context : NetworkHelper.context);
    }

    public static String getUid() {
        // A uid set in Config wins over anything stored in preferences.
        if (Config.uid != null) {
            return Config.uid;
        }
        SharedPreferences preferences = preferences();
        return preferences == null ? "" : preferences.getString("", "");
    }

    /**
     * Synchronized so two first calls cannot make two different ids. The lookup order is memory,
     * then preferences, then a new random id.
     */
    public static synchronized String getDeviceId() {
        SharedPreferences preferences = preferences();
        if (deviceId == null && preferences != null) {
            deviceId = preferences.getString("did", null);
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // Without a context, the new id is kept only in memory for this process.
            saveValue("did", deviceId);
        }
        return deviceId;
    }

    public static void saveValue(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply writes in the background and does not report failures.
            preferences.edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences preferences() {
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static class NetInfo {
        public volatile String netType;
    }
}
