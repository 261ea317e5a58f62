/*
 * Declares callbacks for connection state changes and per-request traffic: bytes sent, bytes
 * received and the URI.
 */
package com.selrovel.protocol.android;

/**
 * Told of the connection's events and of the bytes each exchange took.
 */
public interface NetworkListener {

    void onRequest(long sent, long received, String uri);

    void onConnected();

    void onDisconnected(Exception cause);

    void onConnectFailed(Exception cause);

    void onNetworkUnavailable();
}
