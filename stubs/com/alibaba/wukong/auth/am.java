/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.am, a
 * data frame of the SDK's encrypted "LWS" transport, here in cleartext (see ah). One frame
 * carries one whole message.
 */
package com.alibaba.wukong.auth;

public class am extends ah {

    am(int version, byte[] body) {
        super(version, DATA, body);
    }
}
