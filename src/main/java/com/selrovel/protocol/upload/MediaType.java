/*
 * The kinds of uploaded file, each carrying the fixed number that getValue returns.
 */
package com.selrovel.protocol.upload;

public enum MediaType {
    FILE(0), IMAGE(1), AUDIO(2), VIDEO(3);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
