/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.ah, the
 * frame of the SDK's encrypted "LWS" transport. Here a frame travels in cleartext: one byte of
 * version, one of type, four of body length (big-endian), then the body.
 */
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;

public class ah {

    static final byte HELLO = 1;

    static final byte DATA = 2;

    static final byte CONTROL = 3;

    static final byte PING = 4;

    static final byte PONG = 5;

    static final int HEAD_LENGTH = 6;

    final int version;

    final byte type;

    byte[] body;

    ah(int version, byte type, byte[] body) {
        this.version = version;
        this.type = type;
        this.body = body;
    }

    // the frame's bytes, in a heap buffer ready to write
    public static ByteBuffer a(ah frame) {
        ByteBuffer buffer = ByteBuffer.allocate(HEAD_LENGTH + frame.body.length);
        buffer.put((byte) frame.version).put(frame.type).putInt(frame.body.length).put(frame.body);
        buffer.flip();
        return buffer;
    }
}
