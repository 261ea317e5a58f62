/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.as, a
 * session of the "LWS" transport, which a later connection may resume by its id.
 */
package com.alibaba.wukong.auth;

public class as {

    private final byte[] id;

    as(byte[] id) {
        this.id = id;
    }

    public byte[] getId() {
        return id;
    }
}
