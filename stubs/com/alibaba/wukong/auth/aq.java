/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.aq, the
 * failure of an "LWS" handshake, with the server's reason.
 */
package com.alibaba.wukong.auth;

public class aq extends Exception {

    public aq(String reason) {
        super(reason);
    }
}
