/*
 * Small null-tolerant string checks, plus join, which puts the separator only between parts: a, b
 * and c with ';' give "a;b;c", and no parts give "".
 */
package com.selrovel.protocol.util;

import java.util.Iterator;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String join(Iterator<?> parts, char separator) {
        StringBuilder builder = new StringBuilder();
        while (parts.hasNext()) {
            builder.append(parts.next());
            if (parts.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
