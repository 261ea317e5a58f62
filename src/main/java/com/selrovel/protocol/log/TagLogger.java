/*
 * Writes warnings under the tag LWP-Tag, each prefixed with its own tag in brackets.
 */
package com.selrovel.protocol.log;

/**
 * Events kept under a tag of their own (disconnects, failed connects, failed uploads).
 */
public class TagLogger {

    private static final Logger2 logger = new Logger2("LWP-Tag");

    public static void record(String tag, Throwable throwable) {
        // Logs the throwable's toString, its class and message, without the stack trace.
        logger.warn("[" + tag + "] " + throwable);
    }

    public static void log(String tag, String message) {
        logger.warn("[" + tag + "] " + message);
    }
}
