/*
 * Callback base class for download events. The userTag slot lets a caller bind any object, such as
 * a list row, to the listener.
 */
package com.obbezo.okserver.listener;

import com.obbezo.okserver.download.DownloadInfo;

/**
 * 下载监听：DownloadManager 在主线程回调。userTag 由使用者保存任意对象（如列表行的 ViewHolder）。
 */
public abstract class DownloadListener {

    /**
     * Held only for the caller; nothing here reads it.
     */
    private Object userTag;

    /** 状态、进度、速度有变化时回调 */
    public abstract void onProgress(DownloadInfo downloadInfo);

    /** 下载完成 */
    public abstract void onFinish(DownloadInfo downloadInfo);

    /** 下载出错 */
    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
