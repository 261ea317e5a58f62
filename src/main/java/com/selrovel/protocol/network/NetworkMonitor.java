/*
 * Registers a receiver for connectivity broadcasts; on each one it reads the network again and
 * passes the result to the connection manager. NetworkState reads the active network through
 * ConnectivityManager. It records the type and name and counts how many reads in a row found no
 * network, a count that level returns.
 */
package com.selrovel.protocol.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.util.NetworkHelper;

/**
 * Tells the connection manager each change of the device's network.
 */
public class NetworkMonitor {

    public static void watch(Context context, final ConnectionManager connectionManager) {
        // Without a context nothing is registered and the manager hears of no network changes.
        if (context == null) {
            return;
        }
        // Registered on the application context, so the receiver is tied to the process rather
        // than to the caller's activity or service.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connectionManager.onNetworkChanged(NetworkHelper.getNetworkState(context));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public enum NetworkType {
        UNKNOWN("unknown"), NONE("none"), WIFI("wifi"), MOBILE("mobile");

        public final String label;

        NetworkType(String label) {
            this.label = label;
        }
    }

    /**
     * The device's network as last read; without a context it is taken as available.
     */
    public static class NetworkState {

        /**
         * Volatile, as are type and name, so readers outside the lock see the last refresh.
         */
        public volatile boolean available;

        public volatile NetworkType type = NetworkType.UNKNOWN;

        public volatile String name;

        private final Context context;

        // reads in a row that found no network
        private int unavailableReads;

        public NetworkState(Context context) {
            this.context = context;
            // Read once at construction, so the fields hold a real reading before first use.
            refresh();
        }

        public synchronized void refresh() {
            // Without a context the network is taken as available and the counter is left as it
            // is.
            if (context == null) {
                available = true;
                type = NetworkType.UNKNOWN;
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A missing service or no active network counts as unavailable.
            available = info != null && info.isConnected();
            if (available) {
                // Only Wi-Fi is told apart; every other connected type is reported as MOBILE.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
                // The extra info when present, else the type name.
                name = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
                unavailableReads = 0;
            } else {
                type = NetworkType.NONE;
                name = null;
                // E.g. three reads in a row with no network give 3; one read that finds a network
                // resets it to 0.
                unavailableReads++;
            }
        }

        /**
         * Reads the network again and returns how many reads in a row found none.
         */
        public synchronized int level() {
            // Synchronized with refresh, so the count returned is the one this read left.
            refresh();
            return unavailableReads;
        }

        @Override
        public String toString() {
            // E.g. "wifi available" followed by the name, or "none unavailable" with no name.
            return type.label + (available ? " available" : " unavailable") + (name == null ? "" : " " + name);
        }
    }
}
