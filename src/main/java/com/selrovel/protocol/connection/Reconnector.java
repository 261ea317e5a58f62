/*
 * Keeps at most one pending reconnect task on the executor, since each schedule cancels the one
 * before. start and cancel reset the failure count, while retry raises it and schedules with a
 * longer delay. The task itself only calls the listener's onResumed. The public methods are
 * synchronized, so pending and failures change under one lock.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.thread.IoExecutor;

/**
 * Brings the master connection back: a second after it closed, then after each failed connect
 * with a delay that doubles up to a minute.
 */
public class Reconnector {

    private final IoExecutor executor;

    private final Listener listener;

    private int failures;

    private IoExecutor.Task pending;

    public Reconnector(IoExecutor executor, Listener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public synchronized void start() {
        failures = 0;
        schedule(1000L);
    }

    public synchronized void retry() {
        failures++;
        // Delay in ms is 1000 << failures, with the shift capped at 6 and the result at 60000.
        // Failures 1, 2 and 5 give 2000, 4000 and 32000 ms; 6 or more give 64000, capped to 60000.
        schedule(Math.min(1000L << Math.min(failures, 6), 60 * 1000L));
    }

    public synchronized void cancel() {
        failures = 0;
        if (pending != null) {
            executor.cancel(pending);
            pending = null;
        }
    }

    private void schedule(long delay) {
        if (pending != null) {
            executor.cancel(pending);
        }
        pending = new IoExecutor.Task("reconnect", delay) {
            @Override
            public void run() {
                listener.onResumed();
            }
        };
        executor.submit(pending);
    }

    public interface Listener {
        void onResumed();
    }
}
