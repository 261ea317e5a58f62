/*
 * Single-method callback that LWP uses for both responses and remote messages.
 */
package com.selrovel.protocol.android;

public interface Reply<T> {

    void on(T message);
}
