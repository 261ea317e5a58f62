/*
 * Writes one info line per event under the tag LWP-Perf, each starting with "[Perf]" so the lines
 * can be filtered.
 */
package com.selrovel.protocol.log;

/**
 * Performance records (requests, auth, connects, uploads), one log line each.
 */
public class PerfLogger {

    private static final Logger2 logger = new Logger2("LWP-Perf");

    public static void logRequest(String uri, long elapsed, int size, int code) {
        // Every argument goes through %s, so numbers and booleans print as they are: ("/r", 12,
        // 300, 200) logs "[Perf] request /r 12ms 300B 200".
        logger.info("[Perf] request %s %sms %sB %s", uri, elapsed, size, code);
    }

    public static void logAuth(String uid, String realIp, String host) {
        logger.info("[Perf] auth uid %s ip %s host %s", uid, realIp, host);
    }

    public static void logConnect(long time, String connectType, String networkName, String vhost, boolean perfMode) {
        logger.info("[Perf] connect at %s %s %s %s perf %s", time, connectType, networkName, vhost, perfMode);
    }

    public static void logUpload(int mediaType, long size, long elapsed, boolean succeeded) {
        logger.info("[Perf] upload media %s %sB %sms %s", mediaType, size, elapsed, succeeded ? "ok" : "failed");
    }
}
