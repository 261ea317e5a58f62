/*
 * Stand-in for a class of an outside SDK that can't be had here: com.alibaba.wukong.auth.ag, the
 * session engine of the SDK's encrypted "LWS" transport. Here nothing is encrypted: the frames
 * (see ah) carry their bodies in cleartext, so an lws:// address runs against a server that
 * speaks this plain framing.
 *
 * Handshake: the client sends HELLO with "sni\nua\nofferedSessionId" (the id empty when none).
 * The server answers HELLO with a status byte, its version byte, then the rest: for status 0 the
 * session id (the offered one when resumed), for 1 a new session id in place of the offered one
 * (auth again), for 2 nothing (hello again, offering no session); any other status fails, the
 * rest being the reason. Then DATA frames carry one message each, CONTROL frames a command byte
 * and its payload, PING and PONG nothing.
 */
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class ag {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    // the server's version from its hello; 0 before
    public int version;

    private final String sni;

    private final String ua;

    private as offered;

    private as session;

    // bytes of a frame not yet whole
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public ag(String sni, byte[] sniBytes, String ua, byte[] key) {
        this.sni = sni;
        this.ua = ua;
    }

    // offers a stored session for resumption
    public void b(as stored) {
        this.offered = stored;
    }

    public ao w() {
        byte[] id = offered == null ? null : offered.getId();
        String hello = sni + "\n" + ua + "\n" + (id == null ? "" : new String(id, UTF_8));
        return new ao(version, hello.getBytes(UTF_8), id);
    }

    public ah x() {
        return new ah(version, ah.PING, new byte[0]);
    }

    public ah y() {
        return new ah(version, ah.PONG, new byte[0]);
    }

    // the type of a control frame
    public byte z() {
        return ah.CONTROL;
    }

    public void a(byte[] data, List<am> frames) {
        frames.add(new am(version, data));
    }

    /**
     * Reads all of data: each whole message goes to packets, each event to the callback; the
     * bytes of a frame not yet whole are kept for the next call.
     */
    public void a(ByteBuffer data, List<byte[]> packets, ar callback) {
        ByteBuffer all = ByteBuffer.allocate(pending.remaining() + data.remaining());
        all.put(pending).put(data);
        all.flip();
        while (all.remaining() >= ah.HEAD_LENGTH) {
            int start = all.position();
            all.get();
            byte type = all.get();
            int length = all.getInt();
            if (all.remaining() < length) {
                all.position(start);
                break;
            }
            byte[] body = new byte[length];
            all.get(body);
            if (type == ah.DATA) {
                packets.add(body);
            } else if (type == ah.CONTROL) {
                callback.onControl(body);
            } else if (type == ah.PING) {
                callback.onPing();
            } else if (type == ah.PONG) {
                callback.onPong();
            } else if (type == ah.HELLO && body.length >= 2) {
                onHello(body, callback);
            } else {
                callback.onFailed("unknown frame " + type);
            }
        }
        pending = all.slice();
    }

    private void onHello(byte[] body, ar callback) {
        byte status = body[0];
        byte[] rest = Arrays.copyOfRange(body, 2, body.length);
        if (status == 0 || status == 1) {
            version = body[1];
            session = new as(rest);
            if (status == 0) {
                callback.onHandshakeDone();
            } else {
                callback.reAuth();
            }
        } else if (status == 2) {
            offered = null;
            callback.refreshSession();
        } else {
            callback.onFailed(new String(rest, UTF_8));
        }
    }

    // the session that the handshake made or resumed
    public as A() {
        return session;
    }
}
