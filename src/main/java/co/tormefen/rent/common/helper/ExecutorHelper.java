/*
 * Hands out one process-wide cached thread pool that is created on the first call, so every caller
 * shares the same threads, which are added on demand and reused when idle.
 */
package co.tormefen.rent.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {
	private ExecutorService executorService = null;
	private Object lock = new Object();
	private static ExecutorHelper instance;

	private ExecutorHelper() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
	}

	public static ExecutorService getExecutorService() {
		if (instance == null) {
			instance = new ExecutorHelper();
		}
		return instance.executorService;
	}
}
