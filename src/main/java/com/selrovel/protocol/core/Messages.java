/*
 * Holds NONE, a shared empty message that is compared by identity, as BioPoll does, to mean
 * nothing to send.
 */
package com.selrovel.protocol.core;

public class Messages {

    // "nothing to send", told apart from a message
    public static final Message NONE = new Message() {
        @Override
        public String startLine() {
            return "";
        }
    };
}
