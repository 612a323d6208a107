/*
 * Runs each submitted Runnable on one shared, static cached thread pool and returns without
 * waiting for it.
 */
package com.pelbeno.rest.service.mqtt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncAction {
	private static ExecutorService executorService = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		executorService.execute(runnable);
	}
}
