/*
 * Runs delayed tasks on one shared thread. submit schedules the task and keeps its future on the
 * task, and cancel uses that future to stop a run that has not started.
 */
package com.selrovel.protocol.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Adds delayed tasks, run one at a time on the "lwp-io" thread, in the order of their times.
 */
public class IoExecutor extends TaskExecutor {

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(threadFactory("lwp-io"));

    // runs the task once its delay has passed
    public void submit(final Task task) {
        // The future is stored before this method returns, so a cancel after submit finds it. A
        // negative delay runs at once, and errors are logged by runSafely so they never end the
        // scheduler thread.
        task.future = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                runSafely(task);
            }
        }, Math.max(0, task.delay), TimeUnit.MILLISECONDS);
    }

    public void cancel(Task task) {
        ScheduledFuture<?> future = task.future;
        if (future != null) {
            // Passing false lets a run already in progress finish; a task that was never submitted
            // has no future and is left alone.
            future.cancel(false);
        }
    }

    public abstract static class Task extends TaskExecutor.Task {

        // ms to wait before the task runs
        protected long delay;

        volatile ScheduledFuture<?> future;

        public Task(String name) {
            this(name, 0);
        }

        public Task(String name, long delay) {
            super(name);
            this.delay = delay;
        }
    }
}
