/*
 * Gives each new request an id, the hex of a process-wide counter that starts at a random point
 * and goes up by one. It also keeps the resend count seq, which the codec writes after the id.
 */
package com.selrovel.protocol.core;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pairs a reply with its request: an id, and the number of times the request was sent again.
 */
public class MessageID {

    private static final AtomicLong counter = new AtomicLong(new Random().nextInt(1 << 20) << 16);

    private final String id;

    /**
     * Changed only through increment, which is synchronized.
     */
    private int seq;

    public MessageID(String id, int seq) {
        this.id = id;
        this.seq = seq;
    }

    public static MessageID newMid() {
        // incrementAndGet is atomic, so no two calls get the same counter value.
        return new MessageID(Long.toHexString(counter.incrementAndGet()), 0);
    }

    public String getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    // 重发一次，返回新的序号
    public synchronized int increment() {
        return ++seq;
    }

    @Override
    public String toString() {
        return id + " " + seq;
    }
}
