/*
 * Converts between text and bytes, always as UTF-8 whatever the platform's default charset.
 */
package com.selrovel.protocol.util;

import java.nio.charset.Charset;

public class ByteConverter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] fromText(String text) {
        return text.getBytes(UTF_8);
    }

    public static String toText(byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
