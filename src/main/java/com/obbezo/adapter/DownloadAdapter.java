/*
 * Binds a list of download tasks to rows that show each task's icon, name, sizes, speed,
 * percentage and a progress bar, plus one action button whose label and effect follow the task
 * state. getView reuses a row's ViewHolder, points it at the task, and gives the task a new
 * listener tagged with that holder, so progress callbacks redraw the row now showing the task. A
 * click on the button calls the shared download manager to start, resume or pause the task, or
 * runs install or uninstall for a finished one, then redraws the row.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obbezo.R;
import com.obbezo.model.ApkModel;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.okserver.listener.DownloadListener;
import com.obbezo.util.ApkUtils;
import com.obbezo.util.LogUtils;

import java.io.File;
import java.util.List;

/**
 * 下载管理适配器
 */
public class DownloadAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<DownloadInfo> allTask;
    private DownloadManager downloadManager;

    public DownloadAdapter(Context context, List<DownloadInfo> allTask) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.allTask = allTask;
        // Fetched once per adapter; every row's click handler uses it to add or pause tasks.
        downloadManager = DownloadService.getDownloadManager();
    }

    @Override
    public int getCount() {
        return allTask.size();
    }

    @Override
    public Object getItem(int position) {
        return allTask.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadInfo downloadInfo = allTask.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_view_download, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding first sets holder.downloadInfo, which the no-argument refresh used by onProgress
        // and onClick reads.
        holder.refresh(downloadInfo);

        // The task's attached data is cast to ApkModel; without it the Glide load is cleared so a
        // recycled row does not keep the previous task's icon, and the file name stands in for the
        // app name.
        ApkModel apkModel=(ApkModel) downloadInfo.getData();
        if(apkModel!=null){
            LogUtils.e("apk",apkModel.getIconUrl());
            Glide.with(context).load(apkModel.getIconUrl()).into(holder.ivImage);

            holder.tvNameLoading.setText(apkModel.getName());
        }else{
            Glide.with(context).clear(holder.ivImage);
            holder.tvNameLoading.setText(downloadInfo.getFileName());
        }

        holder.tvSwitch.setOnClickListener(holder);
        // A new listener is made on every bind and replaces the task's current one; its user tag
        // is this holder, so later callbacks redraw the row that now shows this task.
        MyDownloadListener listener = new MyDownloadListener();
        listener.setUserTag(holder);
        downloadInfo.setListener(listener);
        return convertView;
    }

    /**
     * Progress redraws the tagged row; finish and error only show a toast and leave the row as it
     * is.
     */
    private class MyDownloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Guarded so a listener without a holder tag does nothing on progress.
            if(getUserTag()!=null){
                ViewHolder holder = (ViewHolder) getUserTag();
                holder.refresh();
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            Toast.makeText(context, "下载完成:" + downloadInfo.getTargetPath(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // An error with a null message shows no toast.
            if(errorMsg!=null){
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds the row's views and the task it currently shows, and is also the click handler of the
     * row's switch button.
     */
    public class ViewHolder implements View.OnClickListener {
        private DownloadInfo downloadInfo;

        public View rootView;

        public ImageView ivImage;

        public LinearLayout llLoading;
        public TextView tvNameLoading;
        public TextView tvSizeProgress;
        public TextView tvPercentProgress;
        public TextView tvSpeed;
        public ProgressBar pbProgress;

        public LinearLayout llFinish;
        public TextView tvNameFinish;
        public TextView tvSizeFinish;
        public TextView tvVersionFinish;
        public TextView tvOpenFinish;

        public ImageView ivChange;
        public TextView tvSwitch;


        public ViewHolder(View rootView) {
            ivImage = (ImageView) rootView.findViewById(R.id.iv_image);

            llLoading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
            tvNameLoading = (TextView) rootView.findViewById(R.id.tv_nameLoading);
            tvSizeProgress = (TextView) rootView.findViewById(R.id.tv_sizeProgress);
            tvPercentProgress = (TextView) rootView.findViewById(R.id.tv_percentProgress);
            tvSpeed = (TextView) rootView.findViewById(R.id.tv_speed);
            pbProgress = (ProgressBar) rootView.findViewById(R.id.pb_progress);

            llFinish = (LinearLayout) rootView.findViewById(R.id.ll_finish);
            tvNameFinish = (TextView) rootView.findViewById(R.id.tv_nameFinish);
            tvSizeFinish = (TextView) rootView.findViewById(R.id.tv_sizeFinish);
            tvVersionFinish = (TextView) rootView.findViewById(R.id.tv_versionFinish);
            tvOpenFinish = (TextView) rootView.findViewById(R.id.tv_openFinish);

            ivChange = (ImageView) rootView.findViewById(R.id.iv_change);
            tvSwitch = (TextView) rootView.findViewById(R.id.tv_switch);
        }

        /**
         * Called on every bind, including when a recycled row is given another task.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        @Override
        public void onClick(View v) {
            // 0: 未下载, 3: 暂停, 5: 出错, 2: 下载中, 4: 完成
            switch (downloadInfo.getState()) {
                // NONE, PAUSE and ERROR all re-add the task with its own url, request and
                // listener, so the row's listener stays attached. DOWNLOADING pauses by url.
                // FINISH uninstalls by the package name read from the file when
                // ApkUtils.isAvailable is true, else installs the file. WAITING has no case and
                // only redraws.
                case DownloadManager.NONE:
                case DownloadManager.PAUSE:
                case DownloadManager.ERROR:
                    downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                    break;
                case DownloadManager.DOWNLOADING:
                    downloadManager.pauseTask(downloadInfo.getUrl());
                    break;
                case DownloadManager.FINISH:
                    if (ApkUtils.isAvailable(context, new File(downloadInfo.getTargetPath()))) {
                        ApkUtils.uninstall(context, ApkUtils.getPackageName(context, downloadInfo.getTargetPath()));
                    } else {
                        ApkUtils.install(context, new File(downloadInfo.getTargetPath()));
                    }
                    break;
            }
            // Redraws from the task's state as it stands right after the action.
            refresh();
        }

        /**
         * Each listed state sets both the speed text and the button label; a state not listed
         * leaves both as the row last showed them.
         */
        private void refresh() {
            String currentSize = Formatter.formatFileSize(context, downloadInfo.getDownloadLength());
            String totalSize = Formatter.formatFileSize(context, downloadInfo.getTotalLength());
            tvSizeProgress.setText(currentSize + "/" + totalSize);
            if (downloadInfo.getState() == DownloadManager.NONE) {
                tvSpeed.setText("停止");
                tvSwitch.setText("下载");
            } else if (downloadInfo.getState() == DownloadManager.PAUSE) {
                tvSpeed.setText("暂停中");
                tvSwitch.setText("继续");
            } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                tvSpeed.setText("下载出错");
                tvSwitch.setText("出错");
            } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                tvSpeed.setText("等待中");
                tvSwitch.setText("等待");
            } else if (downloadInfo.getState() == DownloadManager.FINISH) {
                // The FINISH label matches the click branch: uninstall when ApkUtils.isAvailable
                // is true for the target file, install otherwise.
                if (ApkUtils.isAvailable(context, new File(downloadInfo.getTargetPath()))) {
                    tvSwitch.setText("卸载");
                } else {
                    tvSwitch.setText("安装");
                }
                tvSpeed.setText("下载完成");
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                String speed = Formatter.formatFileSize(context, downloadInfo.getNetworkSpeed());
                tvSpeed.setText(speed + "/s");
                tvSwitch.setText("暂停");
            }
            // Progress is a fraction; rounding progress*10000 and dividing by 100 keeps two
            // decimals, e.g. 0.12345 gives round(1234.5) = 1235, shown as 12.35%.
            tvPercentProgress.setText((float)Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100 + "%");
            pbProgress.setMax(100);
            // The bar uses whole percent and the cast truncates, so 0.12345 sets 12.
            pbProgress.setProgress((int) (downloadInfo.getProgress() * 100));
        }
    }
}
