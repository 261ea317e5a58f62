/*
 * Delegates every Extension method to the wrapped instance. The getters pass results and
 * exceptions through unchanged. Only the four event callbacks catch Throwable, so a listener that
 * throws never propagates into the library code that called it.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Hands each call on to the caller's extension; a fault in one of its event handlers is logged
 * and stays out of the library's threads.
 */
public class ExtensionWrap implements Extension {

    Logger2 logger = LoggerFactory.getLogger();

    private final Extension extension;

    public ExtensionWrap(Extension extension) {
        this.extension = extension;
    }

    @Override
    public Collection<String> noAuthUris() {
        // Getter exceptions are not caught and reach the caller, unlike the event methods below.
        return extension.noAuthUris();
    }

    @Override
    public String vhost() {
        return extension.vhost();
    }

    @Override
    public List<String> pubkeys() {
        return extension.pubkeys();
    }

    @Override
    public Map<String, String> cacheHeaders() {
        return extension.cacheHeaders();
    }

    @Override
    public Map<String, String> authHeaders() {
        return extension.authHeaders();
    }

    @Override
    public Map<Integer, String> noAckPushUri() {
        return extension.noAckPushUri();
    }

    @Override
    public Map<String, Integer> noAckRpcUri() {
        return extension.noAckRpcUri();
    }

    @Override
    public String token() {
        return extension.token();
    }

    @Override
    public String appSecret() {
        return extension.appSecret();
    }

    @Override
    public String authUri() {
        return extension.authUri();
    }

    @Override
    public void tokenRequired() {
        try {
            extension.tokenRequired();
        } catch (Throwable throwable) {
            logger.error("[Extension] tokenRequired error", throwable);
        }
    }

    @Override
    public void tokenInvalid() {
        try {
            extension.tokenInvalid();
        } catch (Throwable throwable) {
            logger.error("[Extension] tokenInvalid error", throwable);
        }
    }

    @Override
    public void tokenAuthResult(AuthResult result) {
        try {
            extension.tokenAuthResult(result);
        } catch (Throwable throwable) {
            logger.error("[Extension] tokenAuthResult error", throwable);
        }
    }

    @Override
    public void deviceAuthResult(DeviceAuthResult result) {
        try {
            extension.deviceAuthResult(result);
        } catch (Throwable throwable) {
            logger.error("[Extension] deviceAuthResult error", throwable);
        }
    }
}
