/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.al, a
 * control frame of the SDK's encrypted "LWS" transport, here in cleartext (see ah).
 */
package com.alibaba.wukong.auth;

public class al extends ah {

    public al(byte type, int version) {
        super(version, type, new byte[0]);
    }

    // the body: a command byte, then its payload
    public void e(byte[] body) {
        this.body = body;
    }
}
