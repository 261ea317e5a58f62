/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.ao, the
 * client's hello of the SDK's encrypted "LWS" transport, here in cleartext (see ag).
 */
package com.alibaba.wukong.auth;

public class ao extends ah {

    private final byte[] resumedId;

    ao(int version, byte[] body, byte[] resumedId) {
        super(version, HELLO, body);
        this.resumedId = resumedId;
    }

    // the id of the session offered for resumption, or null
    public byte[] L() {
        return resumedId;
    }
}
