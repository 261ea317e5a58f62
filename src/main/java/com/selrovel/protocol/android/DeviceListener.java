/*
 * Gets one callback per device registration, carrying its outcome.
 */
package com.selrovel.protocol.android;

/**
 * Told how a device registration (/reg/init, with no token) ended.
 */
public interface DeviceListener {

    void deviceAuthResult(DeviceAuthResult result);

    enum DeviceAuthResult {OK, SERVER_ERROR}
}
