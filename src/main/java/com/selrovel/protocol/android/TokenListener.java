/*
 * Callbacks about tokens and auth; ExtensionWrap logs anything these throw.
 */
package com.selrovel.protocol.android;

/**
 * Told when the session needs a token, and how an auth ended.
 */
public interface TokenListener {

    void tokenRequired();

    void tokenInvalid();

    void tokenAuthResult(AuthResult result);

    enum AuthResult {OK, SERVER_ERROR}
}
