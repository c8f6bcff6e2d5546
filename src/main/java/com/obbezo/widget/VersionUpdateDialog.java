/*
 * Shows a version-update dialog built from a Yunyoutype1102 response. It lists the release notes,
 * one row per CRLF-separated line of data.description, and on confirm downloads data.download with
 * FileDownloader to a fixed APK path. While the download runs, a progress bar replaces the buttons
 * and the dialog cannot be cancelled or closed with back. On completion it opens the system
 * package installer for the file, dismisses itself and finishes Tab1Activity.mActivity, and on
 * error it restores the buttons for another try.
 */
package com.obbezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.activity.Tab1Activity;
import com.obbezo.bean.Yunyoutype1102;
import com.obbezo.util.SDCardUtils;
import com.obbezo.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {

    private ListView lvVersionUpdate;
    private String[] mNewVersionDescs;
    private Context mContext;
    private LinearLayout llButton;
    private FrameLayout flProgress;
    private ProgressBar pbProgress;
    private TextView tvProgress;
    private BaseDownloadTask task;
    private boolean isUpdating;
    Yunyoutype1102 mYunyoutype1102;
    /**
     * The context is kept for toasts, row inflation and starting the installer.
     */
    public VersionUpdateDialog(Context context, Yunyoutype1102 mYunyoutype1102) {
        super(context, R.style.VersionUpdateDialogTheme);
        this.mContext = context;
        this.mYunyoutype1102=mYunyoutype1102;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_update);
        findView();
        setOnEventHappenListener();
        init();
        // The clickable change must come after setOnEventHappenListener, because
        // setOnClickListener marks a view clickable again. Type "2" also blocks back and outside
        // taps. Type "1" keeps cancel available, and any other type leaves the defaults.
        if ((mYunyoutype1102.data.type).equals("2")) {
            findViewById(R.id.btn_cancelVersionUpdate).setClickable(false);
            setCancelable(false);
        }else if((mYunyoutype1102.data.type).equals("1"))
        {
            findViewById(R.id.btn_cancelVersionUpdate).setClickable(true);
        }
    }

    private void init() {
        // A description that contains no carriage-return line-feed yields a single row.
        mNewVersionDescs = mYunyoutype1102.data.description.split("\r\n");
        lvVersionUpdate.setAdapter(new VersionUpdateListViewAdapter());
        setCanceledOnTouchOutside(false);
    }

    private void setOnEventHappenListener() {
        findViewById(R.id.btn_confirmVersionUpdate).setOnClickListener(this);
        findViewById(R.id.btn_cancelVersionUpdate).setOnClickListener(this);
    }

    private void findView() {
        lvVersionUpdate = (ListView) findViewById(R.id.lv_versionUpdate);
        llButton = (LinearLayout) findViewById(R.id.ll_button);
        flProgress = (FrameLayout) findViewById(R.id.fl_progress);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirmVersionUpdate:
                update();
                break;
            case R.id.btn_cancelVersionUpdate:
                dismiss();
                break;
        }
    }

    /**
     * Deletes any earlier copy of the APK so the download starts fresh. It checks storage before
     * changing the UI, so a failed check leaves the buttons in place.
     */
    private void update() {
        SDCardUtils.deleteFile(SDCardUtils.getDownloadPath("乐手游.apk"));
        // SDCardUtils is asked about 20 * 1024 * 1024 = 20,971,520 bytes.
        if (!SDCardUtils.isSDCardAvailable(20 * 1024 * 1024)) {
            ToastUtils.toast(mContext, "存储位置不可用或存储空间不足");
            return;
        }
        llButton.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
        // isUpdating makes onBackPressed ignore back, and setCancelable(false) blocks cancelling
        // until completed or error runs.
        isUpdating = true;
        setCancelable(false);
        task = FileDownloader.getImpl().create(mYunyoutype1102.data.download)
                .setPath(SDCardUtils.getDownloadPath("乐手游.apk"))
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    // Divides both counts by 1024 before multiplying by 100, so the product stays
                    // within int range for large files. For example, 5,242,880 of 10,485,760 bytes
                    // gives 5120 * 100 / 10240 = 50.
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // total size may be unknown (-1) or below 1 KB
                        int precent = totalBytes >= 1024 ? (soFarBytes/1024)*100/ (totalBytes/1024) : 0;
                        pbProgress.setProgress(precent);
                        tvProgress.setText(precent + "%");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        pbProgress.setProgress(100);
                        tvProgress.setText("100%");
                        // Opens the downloaded file with ACTION_VIEW and the APK MIME type so the
                        // system installer takes over.
                        File file = new File(SDCardUtils.getDownloadPath("乐手游.apk"));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                        dismiss();
                        Tab1Activity.mActivity.finish();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    // Undoes the UI changes made by update so the user can try again.
                    // Cancelability returns to what type allows.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToastUtils.toast(mContext, "下载失败");
                        isUpdating = false;
                        setCancelable(!(mYunyoutype1102.data.type).equals("2"));
                        flProgress.setVisibility(View.GONE);
                        llButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        task.start();
    }

    /**
     * Shows one row per release-note line and reuses convertView when the list recycles a row.
     */
    class VersionUpdateListViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mNewVersionDescs.length;
        }

        @Override
        public String getItem(int position) {
            return mNewVersionDescs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_list_view_dialog_update, null);
            }
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            tvDesc.setText(getItem(position));
            return convertView;
        }
    }

    /**
     * Back is ignored while a download runs. Otherwise the default cancel applies, which type "2"
     * has turned off.
     */
    @Override
    public void onBackPressed() {
        if (!isUpdating) {
            super.onBackPressed();
        }
    }
}
