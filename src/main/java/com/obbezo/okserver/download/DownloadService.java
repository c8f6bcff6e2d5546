/*
 * Hands out one shared DownloadManager and, on each fetch while the service is not marked running,
 * starts this service so downloads have a started service behind them. onCreate and onDestroy keep
 * the running flag in step with the service lifecycle.
 */
package com.obbezo.okserver.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lzy.okgo.OkGo;

/**
 * 下载服务：持有唯一的 DownloadManager；有人取用管理器时服务随之启动，让下载在界面退出后继续。
 */
public class DownloadService extends Service {

    private static DownloadManager downloadManager;
    private static boolean running;

    /**
     * Synchronized so that concurrent first calls build only one manager. A null OkGo context
     * skips the service start, but the manager is still created and returned.
     */
    public static synchronized DownloadManager getDownloadManager() {
        Context context = OkGo.getContext();
        if (!running && context != null) {
            context.startService(new Intent(context, DownloadService.class));
        }
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
