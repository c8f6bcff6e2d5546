package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for AndBase's AbTask: runs an item's get() on a worker thread, then its update() on the main thread. */
public class AbTask {

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static AbTask newInstance() {
		return new AbTask();
	}

	public void execute(final AbTaskItem item) {
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				item.listener.get();
				handler.post(new Runnable() {
					@Override
					public void run() {
						item.listener.update();
					}
				});
			}
		});
	}
}
