/*
 * Wraps one Download record around a FileDownloader task, tracks whether it is running and
 * forwards progress and completion to an optional listener. startTask creates and starts the task
 * from the record's url and path, and pauseTask pauses it. The completed callback marks the record
 * finished and saves the app's download list. startTask must run before pauseTask, since pauseTask
 * uses mTask.
 */
package com.obbezo.bean;

import com.obbezo.global.MyApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class DownloadItem
{
	public Download mDownload;
	public boolean isDownloading;
	/**
	 * May be set, replaced or cleared at any time; the progress and completed callbacks check it
	 * for null before use.
	 */
	private DownloadListener mListener;
	public BaseDownloadTask mTask;
	
	public DownloadItem(Download aDownload) {
		mDownload = aDownload;
	}

	public void startTask() {
		// Each call builds a new task and replaces mTask.
		mTask = FileDownloader.getImpl().create(mDownload.url)
				.setPath(mDownload.path).setListener(new FileDownloadListener() {

					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						if(mListener != null) {
							mListener.onProgress(task, soFarBytes, totalBytes);
						}
					}

					@Override
					protected void blockComplete(BaseDownloadTask task) {
						
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						// The lock is the class object, shared by every DownloadItem, so
						// completions of different items save the list one at a time.
						synchronized (DownloadItem.class) {
							mDownload.isFinished = true;// 下载成功才标记为完成
							// Saved only on success; the paused callback does nothing, so it leaves
							// isDownloading unchanged.
							MyApplication.mApplication.saveDownloadList();// 下载成功后保存下载列表
							if(mListener != null) {
								mListener.onCompleted(task);
							}
						}
						
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						// the task has ended, so the next tap starts it again
						isDownloading = false;
					}

					@Override
					protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
						
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						
					}

					@Override
					protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
						 
					}
				});
		mTask.start();
		// Set when start is requested; of the task callbacks only error clears it.
		isDownloading = true;
	}
	
	public void pauseTask() {
		mTask.pause();
		isDownloading = false;
	}
	
	public void setDownloadListener(DownloadListener aListener) {
		mListener = aListener;
	}
	
	public void removeListener() {
		mListener = null;
	}
	
	/**
	 * Receives progress as bytes so far out of total bytes, and a single completion call.
	 */
	public interface DownloadListener {
		void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
		void onCompleted(BaseDownloadTask task);
	}
}
