/*
 * Writes to Android's log under the tag it was made with, with one method per level. The forms
 * with arguments format first and never throw on a bad pattern. The constructor is
 * package-private, so loggers come from this package's factory and static loggers.
 */
package com.selrovel.protocol.log;

import android.util.Log;

/**
 * The library's logger: Android's log under one tag; the forms with arguments take String.format
 * patterns.
 */
public class Logger2 {

    private final String tag;

    Logger2(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    // a failure that only matters when debugging
    public void debugError(String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void info(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void warn(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void warn(String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    // a whole message as it went over the wire
    public void log(String text) {
        // Logged at verbose, the lowest level.
        Log.v(tag, text);
    }

    private static String format(String format, Object... args) {
        try {
            // A pattern that does not match its arguments, e.g. %d given a String, throws inside
            // String.format; the raw pattern is logged instead, so a log call never fails its
            // caller.
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
