/*
 * A request: the URI as start line, an optional reply handler, a timeout defaulting to 20 s, and
 * pend, send and end times set by callers. Instances come from the static factories, since the
 * constructor is package-private.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.android.Reply;

/**
 * A request; its start line is the URI. The server's pushes arrive as requests too.
 */
public class Request extends Message {

    /**
     * Milliseconds; used unless the three-argument factory or setTimeout changes it.
     */
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    private final String uri;

    private Reply<Response> reply;

    private long pendTime;

    private long sendTime;

    private long endTime;

    private int timeout = DEFAULT_TIMEOUT;

    Request(String uri, MessageID messageID) {
        this.uri = uri;
        setMessageID(messageID);
    }

    public static Request newRequest(String uri) {
        // A fresh id with seq 0, for a request this side starts.
        return new Request(uri, MessageID.newMid());
    }

    public static Request request(String uri, MessageID messageID) {
        // Keeps the given id, which may be null, as when the codec builds an incoming request
        // before reading its mid line.
        return new Request(uri, messageID);
    }

    public static Request request(String uri, MessageID messageID, int timeout) {
        Request request = new Request(uri, messageID);
        request.timeout = timeout;
        return request;
    }

    @Override
    public String startLine() {
        return uri;
    }

    // adds a value to the header
    public Request header(String key, String value) {
        // Unlike Message.set, this keeps earlier values; it returns this so calls can chain.
        add(key, value);
        return this;
    }

    public Reply<Response> getReply() {
        return reply;
    }

    public void setReply(Reply<Response> reply) {
        this.reply = reply;
    }

    public long getPendTime() {
        return pendTime;
    }

    public void setPendTime(long pendTime) {
        this.pendTime = pendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Told the bytes sent and the total while a request is written.
     */
    public interface Processor {
        void on(int sent, int total);
    }
}
