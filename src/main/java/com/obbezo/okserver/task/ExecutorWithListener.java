/*
 * Thread pool that counts submitted tasks. Whenever the number of queued plus running tasks falls
 * back to zero, it posts one notification to the main thread for all registered listeners. A task
 * leaves the count either by finishing, through afterExecute, or by being taken out of the queue
 * through remove.
 */
package com.obbezo.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池：每当排队和运行的任务全部结束（执行完或被移出队列），在主线程通知 OnAllTaskEndListener。
 */
public class ExecutorWithListener extends ThreadPoolExecutor {

    /**
     * Copy-on-write, so listeners can be added or removed, even from inside onAllTaskEnd, while
     * the main thread is iterating over them.
     */
    private final List<OnAllTaskEndListener> allTaskEndListenerList = new CopyOnWriteArrayList<>();
    /** 已提交还没结束的任务数 */
    private final AtomicInteger unfinished = new AtomicInteger();

    public ExecutorWithListener(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // Counted before the hand-off, so a task that finishes at once cannot drive the counter to
        // zero ahead of its own increment. submit() also routes through here.
        unfinished.incrementAndGet();
        super.execute(command);
    }

    @Override
    public boolean remove(Runnable task) {
        boolean removed = super.remove(task);
        // Only a task actually pulled from the queue ends here. A running or unknown task returns
        // false and is left to afterExecute.
        if (removed) taskEnded();
        return removed;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Runs on the worker thread after every task, including one that threw.
        taskEnded();
    }

    private void taskEnded() {
        if (unfinished.decrementAndGet() == 0) {
            // The notification is posted rather than run inline, so new tasks may already be
            // queued by the time listeners run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener listener : allTaskEndListenerList) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListenerList.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListenerList.remove(listener);
    }

    /** 所有任务结束的回调 */
    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
