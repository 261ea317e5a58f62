/*
 * Runs tasks on a pool of worker threads, either once or in a loop that repeats until the task's
 * own stop flag is set. Every run goes through runSafely, so a thrown error is logged instead of
 * ending the thread.
 */
package com.selrovel.protocol.thread;

import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on threads of its own (daemon threads, so they never keep a process alive).
 */
public class TaskExecutor {

    static Logger2 logger = LoggerFactory.getLogger();

    /**
     * A cached pool makes threads as needed, so each repeating task keeps one thread busy until it
     * stops.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(threadFactory("lwp-worker"));

    public void execute(final Task task) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                runSafely(task);
            }
        });
    }

    /**
     * Runs the task again and again until it calls stop().
     */
    public void executeRepeatedly(final Task task) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only between runs, so stop() takes effect after the current
                // run returns.
                while (!task.stopped) {
                    runSafely(task);
                }
            }
        });
    }

    static void runSafely(Task task) {
        try {
            task.run();
        } catch (Throwable throwable) {
            logger.error("[Task] " + task.name + " error", throwable);
        }
    }

    static ThreadFactory threadFactory(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public abstract static class Task {

        final String name;

        /**
         * Volatile so that a stop() from another thread is seen by the loop in executeRepeatedly.
         */
        volatile boolean stopped;

        public Task(String name) {
            this.name = name;
        }

        public abstract void run();

        public void stop() {
            stopped = true;
        }
    }
}
