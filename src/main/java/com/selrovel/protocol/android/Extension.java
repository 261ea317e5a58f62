/*
 * The library queries an implementation for its settings. Through the inherited TokenListener and
 * DeviceListener, the implementation also receives auth events. ExtensionWrap wraps it so that
 * exceptions thrown from those event methods are logged.
 */
package com.selrovel.protocol.android;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * What the caller hands the library: its settings and the listener of its auth events.
 */
public interface Extension extends TokenListener, DeviceListener {

    // URIs that may be sent before the session is authed
    Collection<String> noAuthUris();

    String vhost();

    List<String> pubkeys();

    // headers sent once per connection, on its first request
    Map<String, String> cacheHeaders();

    // headers added to the auth request
    Map<String, String> authHeaders();

    // control command of an LWS connection -> URI of the push it stands for
    Map<Integer, String> noAckPushUri();

    // URI -> control command that an LWS connection sends it as
    Map<String, Integer> noAckRpcUri();

    String token();

    String appSecret();

    String authUri();
}
