/*
 * A reply whose start line is its status code; Builder puts the request's id on it so a reply can
 * be paired with its request.
 */
package com.selrovel.protocol.core;

/**
 * A reply; its start line is the status code.
 */
public class Response extends Message {

    private final int code;

    /**
     * No id; the codec sets it from the mid line when decoding.
     */
    public Response(int code) {
        this.code = code;
    }

    public Response(Integer code, MessageID messageID) {
        this.code = code;
        setMessageID(messageID);
    }

    // a reply to the request, with its message id
    public static Builder response(Request request, Constants.Status status) {
        return new Builder(request, status);
    }

    @Override
    public String startLine() {
        return String.valueOf(code);
    }

    public Constants.Status status() {
        // Codes not listed in Status give UNKNOWN.
        return Constants.Status.of(code);
    }

    public static class Builder {

        private final Request request;

        private final Constants.Status status;

        Builder(Request request, Constants.Status status) {
            this.request = request;
            this.status = status;
        }

        public Response build() {
            // Passes the request's own MessageID object, so the reply carries the same id and seq.
            return new Response(status.code, request.getMessageID());
        }
    }
}
