/*
 * Application subclass that sets up leak detection, crash reporting, the file downloader and two
 * HTTP clients at start-up, and keeps the download list in memory. mDownloadList and
 * mDownloadItemList are parallel lists: getDownloadList builds them in the same order, and the add
 * and remove methods insert or delete at the same index in both. Those methods lock on the class
 * object and finish with saveDownloadList, which rewrites the stored table from mDownloadList.
 */
package com.obbezo.global;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.obbezo.bean.Download;
import com.obbezo.bean.DownloadItem;
import com.obbezo.db.dbutils.DownloadSQLiteOpenHelperUtils;
import com.obbezo.util.SDCardUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {

	/**
	 * 全局唯一 app
	 */
	public static MyApplication mApplication;
	/**
	 * 存储下载的 实体类（bean）
	 */
	public ArrayList<Download> mDownloadList = new ArrayList<Download>();

	/**
	 * 与 mDownloadList 按位置对应的下载项
	 */
	public ArrayList<DownloadItem> mDownloadItemList = new ArrayList<DownloadItem>();

	private DownloadSQLiteOpenHelperUtils mSQLiteOpenHelperUtils;

	@Override
	public void onCreate() {

		super.onCreate();
		// In the leak analyzer's own process onCreate stops here, so in that process mApplication,
		// the database helper and the lists are never loaded.
		if (LeakCanary.isInAnalyzerProcess(this)) {
			return;
		}
		LeakCanary.install(this);
		mApplication = this;

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// 初始化 FileDownloader
		FileDownloader.init(getApplicationContext());
		// 获取单例
		mSQLiteOpenHelperUtils = DownloadSQLiteOpenHelperUtils.getInstance(this);

		// This must come after the helper is assigned on the line above, because getDownloadList
		// queries it.
		getDownloadList();

		// 必须在 Application 的 onCreate 方法中执行 OkGo.init 才会生效
		OkGo.init(this);

		try {
			OkGo.getInstance()
					// 全局的连接超时时间
					.setConnectTimeout(60000)
					//全局的读取超时时间
					.setReadTimeOut(60000)
					//全局的写入超时时间
					.setWriteTimeOut(60000)
					//全局的缓存模式
					.setCacheMode(CacheMode.NO_CACHE)
					//全局的缓存过期时间
					.setCacheTime(-1)
					// 全局统一设置超时重连次数
					.setRetryCount(3)
					// cookie使用sqlite存储
					.setCookieStore(new PersistentCookieStore());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is a separate client for OkHttpUtils with 10-second connect and read timeouts. It
		// takes none of OkGo's timeout or retry settings.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
				.readTimeout(10000L, TimeUnit.MILLISECONDS)
				.build();

		OkHttpUtils.initClient(okHttpClient);


	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	/**
	 * The list is replaced with the stored rows, and one DownloadItem is appended per row in the
	 * same order, which gives the index alignment that the remove methods rely on.
	 */
	private void getDownloadList() {
		mDownloadList = mSQLiteOpenHelperUtils.query();

		for (Download download : mDownloadList) {
			mDownloadItemList.add(new DownloadItem(download));
		}

	}

	/**
	 * 添加到downloadList 中并返回 true，
	 * 不能添加时返回false
	 *
	 * @param download 下载对象
	 * @return true 能添加，false 不能添加
	 */
	public boolean addToDownloadList(Download download) {

		synchronized (MyApplication.class) {
			// If an entry with the same name exists but has a different URL, its old file is
			// deleted and the entry is dropped. A same-name, same-URL entry is left for the
			// removal below.
			if (isInDownloadList(download)) {
				// 如果地址变更，删除文件
				Download preDownload = getPreDownloadWhichAddressChanged(download);
				if (preDownload != null) {
					SDCardUtils.deleteFile(preDownload.path);
					removeDownload(download);
				}
			}
			// 文件大小（M）换算为字节
			download.needSpace = (long) (Double
					.parseDouble(download.size.replace("M", "").replace("m", ""))
					* 1024 * 1024);
			// For example, size "12.5M" becomes 12.5 * 1024 * 1024 = 13107200 bytes, and that is
			// the space checked here. Any text other than a number with M or m makes parseDouble
			// throw out of this method.
			if (SDCardUtils.isSDCardAvailable(download.needSpace)) {
				// Any same-name entry is dropped first, so the new download appears once, at index
				// 0 of both lists.
				removeDownload(download);
				mDownloadList.add(0, download);// 新增下载项位于下载管理列表顶部
				mDownloadItemList.add(0, new DownloadItem(download));
				saveDownloadList();
				return true;
			} else {
				saveDownloadList();
				return false;
			}
		}

	}

	/**
	 * 判断是否已在下载列表中（按名称）
	 *
	 * @param download 下载对象
	 * @return 是否在下载列表中<br>
	 * true:在下载列表中<br>
	 * false:未在下载列表中
	 */
	public boolean isInDownloadList(Download download) {
		// The match is by name only. A same-name download from another URL still counts as listed.
		for (int i = 0; i < mDownloadList.size(); i++) {
			Download item = mDownloadList.get(i);
			if (item.name.equals(download.name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取同名但下载地址已变更的下载任务，没有时返回 null
	 */
	public Download getPreDownloadWhichAddressChanged(Download download) {
		Download downloadInfo = null;
		for (int i = 0; i < mDownloadList.size(); i++) {
			downloadInfo = mDownloadList.get(i);
			if (downloadInfo.name.equals(download.name)
					&& !(downloadInfo.url.equals(download.url)))
				return downloadInfo;
		}
		return null;
	}

	/**
	 * 删除缓存中的下载任务
	 *
	 * @param download 下载对象
	 */
	public void removeDownload(Download download) {
		synchronized (MyApplication.class) {
			// Index i is used in both lists, so this depends on them staying aligned. Only the
			// first entry whose name matches is removed.
			for (int i = 0; i < mDownloadList.size(); i++) {
				Download item = mDownloadList.get(i);
				if (item.name.equals(download.name)) {
					DownloadItem downloadItem = mDownloadItemList.get(i);
					if (downloadItem.isDownloading) {
						//暂停下载
						downloadItem.pauseTask();
					}
					mDownloadItemList.remove(i);
					mDownloadList.remove(i);
					break;
				}
			}
			saveDownloadList();
		}
	}

	/**
	 * 删除下载的任务和文件。
	 *
	 * @param download 下载对象
	 */
	public void removeDownloadAndFile(Download download) {
		synchronized (MyApplication.class) {
			for (int i = 0; i < mDownloadList.size(); i++) {
				Download item = mDownloadList.get(i);
				if (item.name.equals(download.name)) {
					DownloadItem downloadItem = mDownloadItemList.get(i);
					if (downloadItem.isDownloading) {
						//暂停下载
						downloadItem.pauseTask();
					}
					// After the same removal as removeDownload, the file at the path of the
					// passed-in download is deleted, not the path of the stored entry.
					mDownloadItemList.remove(i);
					mDownloadList.remove(i);

					//删除下载的文件
					SDCardUtils.deleteFile(download.path);
					break;
				}
			}
			saveDownloadList();
		}
	}

	public void saveDownloadList() {
		synchronized (MyApplication.class) {
			// The whole table is cleared and then refilled from mDownloadList, so the stored order
			// matches memory, with the newest entry first.
			mSQLiteOpenHelperUtils.clear();
			mSQLiteOpenHelperUtils.insert(mDownloadList);
		}
	}

}
