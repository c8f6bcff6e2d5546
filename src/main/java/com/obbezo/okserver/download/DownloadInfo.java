/*
 * Holds one download's state, shared between the main thread and a download thread:
 * DownloadManager writes state, lengths, speed and runnable, and listeners read them through the
 * getters. url, fileName and targetPath are fixed at creation; the other fields are
 * package-private, so code outside this package cannot set them.
 */
package com.obbezo.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.obbezo.okserver.listener.DownloadListener;

import java.io.Serializable;

/**
 * 一个下载任务的信息：地址（任务的键）、附带数据、请求、状态、长度、速度和保存位置。
 * 状态见 DownloadManager 的常量；字段由 DownloadManager 在下载线程里更新。
 */
public class DownloadInfo {

    private final String url;
    private final String fileName;
    private final String targetPath;
    Serializable data;
    BaseRequest request;
    volatile DownloadListener listener;
    /**
     * volatile so values written on a download thread are seen by main-thread callbacks; combined
     * changes to state and runnable are made under this object's monitor.
     */
    volatile int state = DownloadManager.NONE;
    volatile long downloadLength;
    volatile long totalLength;
    volatile long networkSpeed;
    /** 当前排队或运行的下载，暂停或移除后不再是它 */
    volatile Runnable runnable;
    /** 同一任务一次只有一个线程写文件 */
    final Object fileLock = new Object();

    DownloadInfo(String url, String fileName, String targetPath) {
        this.url = url;
        this.fileName = fileName;
        this.targetPath = targetPath;
    }

    public String getUrl() {
        return url;
    }

    public Serializable getData() {
        return data;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public int getState() {
        return state;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** 字节每秒 */
    public long getNetworkSpeed() {
        return networkSpeed;
    }

    /** 0 到 1；总长度未知时为 0 */
    public float getProgress() {
        // Example: 500 of 2000 bytes gives 0.25.
        return totalLength > 0 ? (float) downloadLength / totalLength : 0;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
