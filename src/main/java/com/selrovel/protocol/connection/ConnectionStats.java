/*
 * Holds stopwatches for the stages of one connection and two flags. toString prints the connect,
 * handshake and auth times with the flags, while lifetime and session are kept but not printed.
 * Fields are volatile so a thread reading them sees the last write.
 */
package com.selrovel.protocol.connection;

import android.os.SystemClock;

/**
 * Timings of one connection, for its logs.
 */
public class ConnectionStats {

    public final Timer lifetime = new Timer();

    public final Timer connect = new Timer();

    public final Timer handshake = new Timer();

    // from an auth request to its reply
    public final Timer sessionGuard = new Timer();

    public final Timer session = new Timer();

    public volatile boolean reused;

    public volatile boolean authed;

    public void setReused(boolean reused) {
        this.reused = reused;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    @Override
    public String toString() {
        return "connect " + connect.elapsed + "ms, handshake " + handshake.elapsed + "ms, auth "
                + sessionGuard.elapsed + "ms, reused " + reused + ", authed " + authed;
    }

    public static class Timer {

        volatile long startTime;

        /**
         * Milliseconds between the last start and stop, read from SystemClock.elapsedRealtime,
         * which keeps counting through deep sleep.
         */
        public volatile long elapsed;

        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        public void stop() {
            elapsed = SystemClock.elapsedRealtime() - startTime;
        }

        public void begin() {
            start();
        }

        public void end() {
            stop();
        }

        /**
         * Zeroes both, so elapsed reads 0 until the next stop.
         */
        public void reset() {
            startTime = 0;
            elapsed = 0;
        }
    }
}
