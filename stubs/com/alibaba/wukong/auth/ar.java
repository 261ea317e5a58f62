/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.ar, the
 * events that an "LWS" session engine (ag) reports while it reads the server's frames.
 */
package com.alibaba.wukong.auth;

public interface ar {

    // the server asks for a new handshake, without the offered session
    void refreshSession();

    void onHandshakeDone();

    // the handshake made a new session in place of the offered one: auth again
    void reAuth();

    void onPing();

    void onPong();

    void onControl(byte[] body);

    void onFailed(String reason);
}
