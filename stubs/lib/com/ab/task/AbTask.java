package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for AndBase's AbTask: runs an item's get() on a worker thread, then its update() on the main thread;
 * cancel() stops a task whose update() has not run yet.
 */
public class AbTask {

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private Future<?> future;

	public static AbTask newInstance() {
		return new AbTask();
	}

	public void execute(final AbTaskItem item) {
		future = WORKERS.submit(new Runnable() {
			@Override
			public void run() {
				item.listener.get();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							item.listener.update();
						}
					}
				});
			}
		});
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
	}
}
