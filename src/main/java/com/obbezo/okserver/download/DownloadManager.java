/*
 * Runs downloads keyed by URL. addTask finds or creates a DownloadInfo, marks it WAITING and
 * queues a new DownloadTask; that task marks it DOWNLOADING, streams the response into the target
 * file and ends in FINISH or ERROR. pauseTask and removeTask stop a task by clearing its runnable,
 * which the running task checks before each write. State and runnable change only under the
 * DownloadInfo's monitor, and each change reaches the listener on the main thread through
 * postProgress.
 */
package com.obbezo.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.request.BaseRequest;
import com.obbezo.okserver.listener.DownloadListener;
import com.obbezo.okserver.task.ExecutorWithListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 下载管理：任务以地址为键，在线程池里通过任务的请求（OkGo）下载到目标文件夹，支持暂停后断点续传。
 * 状态、进度和结果在主线程回调给任务的 DownloadListener。任务列表只在主线程增删。
 */
public class DownloadManager {

    /**
     * Only WAITING and DOWNLOADING count as active: addTask will not requeue such a task, and stop
     * acts only on them.
     */
    public static final int NONE = 0;         //未下载
    public static final int WAITING = 1;      //等待
    public static final int DOWNLOADING = 2;  //下载中
    public static final int PAUSE = 3;        //暂停
    public static final int FINISH = 4;       //完成
    public static final int ERROR = 5;        //出错

    /** 两次进度回调之间至少相隔的毫秒数 */
    private static final long PROGRESS_INTERVAL = 300;

    private final List<DownloadInfo> allTask = new ArrayList<>();
    private final ThreadPool threadPool = new ThreadPool();
    /**
     * Fixed into each DownloadInfo when it is created, so setTargetFolder affects only tasks added
     * afterwards.
     */
    private String targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    /** 所有任务（同一个列表，增删后可直接刷新） */
    public List<DownloadInfo> getAllTask() {
        return allTask;
    }

    public DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : allTask) {
            if (info.getUrl().equals(url)) return info;
        }
        return null;
    }

    /** 开始或继续任务，保留任务原有的附带数据 */
    public void addTask(String url, BaseRequest request, DownloadListener listener) {
        addTask(url, null, request, listener);
    }

    /** 新建、继续或重新开始一个任务；已在等待或下载中的任务只更新请求和监听 */
    public void addTask(String url, Serializable data, BaseRequest request, DownloadListener listener) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
            // Named from the request's URL, which need not equal the key; the path then stays
            // fixed across resumes.
            String fileName = fileName(request.getUrl());
            info = new DownloadInfo(url, fileName, new File(targetFolder, fileName).getAbsolutePath());
            allTask.add(info);
        }
        // Null data keeps the stored data; request and listener are always replaced, so a new
        // screen can reattach its listener even to a running task.
        if (data != null) info.data = data;
        info.request = request;
        info.listener = listener;
        // Uses the same monitor as DownloadTask's transitions, so a WAITING or DOWNLOADING task is
        // never queued twice.
        synchronized (info) {
            if (info.state == WAITING || info.state == DOWNLOADING) return;
            // A finished task starts again from byte 0; PAUSE and ERROR keep downloadLength so the
            // next run resumes from it.
            if (info.state == FINISH) info.downloadLength = 0;
            info.state = WAITING;
            info.networkSpeed = 0;
            info.runnable = new DownloadTask(info);
        }
        postProgress(info);
        threadPool.getExecutor().execute(info.runnable);
    }

    /** 暂停等待中或下载中的任务，已下载的部分保留 */
    public void pauseTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) return;
        // No callback is sent when the task was not active, for example when it is already paused
        // or finished.
        if (stop(info, PAUSE)) postProgress(info);
    }

    /** 停止并从列表移除任务，已下载的文件保留 */
    public void removeTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) return;
        // Removal happens whatever the state; only an active task is set to NONE, and no listener
        // is told.
        stop(info, NONE);
        allTask.remove(info);
    }

    /**
     * Returns true only when it moved an active task to newState. Clearing runnable makes the
     * running DownloadTask stop before its next write without reporting; the executor is then
     * asked, outside the lock, to remove the runnable in case it is still queued.
     */
    private boolean stop(DownloadInfo info, int newState) {
        Runnable runnable;
        synchronized (info) {
            if (info.state != WAITING && info.state != DOWNLOADING) return false;
            info.state = newState;
            info.networkSpeed = 0;
            runnable = info.runnable;
            info.runnable = null;
        }
        threadPool.getExecutor().remove(runnable);
        return true;
    }

    private static String fileName(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String name = null;
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            name = segments.get(segments.size() - 1);
        }
        return TextUtils.isEmpty(name) ? Integer.toHexString(url.hashCode()) : name;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void postProgress(final DownloadInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                // Read when the callback runs, so a listener that replaced the old one after
                // posting receives it, and a removed one receives nothing.
                DownloadListener listener = info.listener;
                if (listener != null) listener.onProgress(info);
            }
        });
    }

    /** 一次下载：从已下载的长度处续传，直到完成、出错，或任务不再是它（暂停、移除） */
    private static class DownloadTask implements Runnable {
        private final DownloadInfo info;

        DownloadTask(DownloadInfo info) {
            this.info = info;
        }

        private boolean isCurrent() {
            // False after pause, remove or a newer addTask, and also after this run itself set
            // FINISH or ERROR.
            return info.runnable == this;
        }

        @Override
        public void run() {
            // A restarted run waits here until the earlier run for the same task has closed the
            // file, so two threads never write to it at once.
            synchronized (info.fileLock) {
                synchronized (info) {
                    // A task stopped while still queued does nothing when it is finally run.
                    if (!isCurrent()) return;
                    info.state = DOWNLOADING;
                }
                postProgress(info);
                try {
                    download();
                } catch (final Exception e) {
                    synchronized (info) {
                        // A failure after a stop is dropped; the stop has already set the state.
                        if (!isCurrent()) return;
                        info.state = ERROR;
                        info.networkSpeed = 0;
                        info.runnable = null;
                    }
                    postProgress(info);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadListener listener = info.listener;
                            if (listener != null) listener.onError(info, "下载出错:" + e.getMessage(), e);
                        }
                    });
                }
            }
        }

        private void download() throws IOException {
            File file = new File(info.getTargetPath());
            // If the file is shorter than the recorded length, for example downloadLength 5000
            // with a 3000-byte or missing file, the download restarts at 0.
            long from = info.downloadLength;
            if (from > file.length()) from = 0;
            info.request.headers("Range", "bytes=" + from + "-");
            try (Response response = info.request.getCall().execute()) {
                // 200 means the whole file came back despite the Range, so writing restarts at 0
                // and truncates; 206 appends from the resume point; any other code ends in ERROR.
                if (response.code() == 200) {
                    from = 0;
                } else if (response.code() != 206) {
                    throw new IOException("HTTP " + response.code());
                }
                long length = response.body().contentLength();
                // An unknown length (-1) leaves totalLength 0; a 206 from 5000 with 15000 bytes
                // left gives 20000.
                info.totalLength = length < 0 ? 0 : from + length;
                info.downloadLength = from;
                File folder = file.getParentFile();
                if (!folder.exists() && !folder.mkdirs()) throw new IOException("无法创建目录 " + folder);
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file, from > 0)) {
                    byte[] buffer = new byte[8192];
                    long lastTime = System.currentTimeMillis();
                    long lastLength = from;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Stops before writing once no longer current; returning here skips FINISH
                        // and keeps the state the stop set.
                        if (!isCurrent()) return;
                        out.write(buffer, 0, read);
                        info.downloadLength += read;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL) {
                            // Bytes per second over the last interval: 150000 bytes in 300 ms
                            // gives 150000 * 1000 / 300 = 500000; the interval is at least 300 ms,
                            // so it never divides by zero.
                            info.networkSpeed = (info.downloadLength - lastLength) * 1000 / (now - lastTime);
                            lastTime = now;
                            lastLength = info.downloadLength;
                            postProgress(info);
                        }
                    }
                }
            }
            // Ownership is checked again so a stop arriving at the end wins over FINISH;
            // totalLength becomes the bytes actually written, which also covers an unknown content
            // length.
            synchronized (info) {
                if (!isCurrent()) return;
                info.state = FINISH;
                info.networkSpeed = 0;
                info.totalLength = info.downloadLength;
                info.runnable = null;
            }
            postProgress(info);
            post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener listener = info.listener;
                    if (listener != null) listener.onFinish(info);
                }
            });
        }
    }

    /** 下载线程池，默认同时下载 3 个 */
    public static class ThreadPool {
        /**
         * Core and maximum sizes are both 3 with an unbounded LinkedBlockingQueue, so further
         * downloads stay queued in WAITING. Daemon threads do not keep the process alive.
         */
        private final ExecutorWithListener executor = new ExecutorWithListener(3, 3, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "download");
                thread.setDaemon(true);
                return thread;
            }
        });

        ThreadPool() {
            executor.allowCoreThreadTimeOut(true);
        }

        public ExecutorWithListener getExecutor() {
            return executor;
        }

        /**
         * The order keeps the core size from exceeding the maximum between the two calls: growing
         * from 3 to 5 raises the maximum first, and shrinking to 1 lowers the core first.
         */
        public void setCorePoolSize(int corePoolSize) {
            if (corePoolSize > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(corePoolSize);
                executor.setCorePoolSize(corePoolSize);
            } else {
                executor.setCorePoolSize(corePoolSize);
                executor.setMaximumPoolSize(corePoolSize);
            }
        }
    }
}
