/*
 * Hands out one shared logger tagged LWP, made once when the class loads.
 */
package com.selrovel.protocol.log;

public class LoggerFactory {

    private static final Logger2 logger = new Logger2("LWP");

    public static Logger2 getLogger() {
        return logger;
    }
}
