/*
 * Shows the application's shared download list and lets the user start, pause, delete and install
 * each entry. onCreate wraps every DownloadItem from MyApplication.mDownloadItemList in a
 * DownloadItemWithView, which inflates its own row once and writes progress and completion
 * callbacks straight into that row. The adapter only returns and refills these prebuilt rows.
 * While the activity is started, mHandler rewrites the speed text of running tasks every second.
 * Touch-down coordinates from dispatchTouchEvent position the delete popup. onDestroy detaches
 * every item's listener.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.bean.Download;
import com.obbezo.bean.DownloadItem;
import com.obbezo.bean.DownloadViewHolder;
import com.obbezo.global.MyApplication;
import com.obbezo.util.ToastUtils;
import com.obbezo.util.UIUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra giving the list index of a download to start as soon as the screen opens; when
     * it is absent the default of -1 starts nothing.
     */
    public static final String INTEGER_EXTRA_DEFAULT_DOWNLOAD_INDEX = "integerExtraDefaultDownloadIndex";
    /**
     * Request code for the package viewer launched by installApp; onActivityResult ignores every
     * result.
     */
    private static final int REQUEST_CODE_PACKAGE_INSTALLER = 0;
    private LinearLayout llRoot;
    private ListView lvDownload;
    private PopupWindow mPopup;
    private int defaultDownloadIndex;
    /**
     * Coordinates of the last ACTION_DOWN, kept by dispatchTouchEvent so the delete popup opens
     * near the finger.
     */
    private int downX, downY;
    private AbImageLoader mImageLoader;
    private MyAdapter mAdapter;
    /**
     * Pairs a DownloadItem with a row view inflated once in the constructor. The row is kept for
     * the item's whole life rather than recycled through convertView, so download callbacks can
     * update it at any time.
     */
    public class DownloadItemWithView{
        public DownloadItem mDownloadItem;
        public Download mDownload;
        public DownloadViewHolder mHolder;
        public DownloadItemWithView(final DownloadItem downloadItem){
            mDownloadItem = downloadItem;
            mDownload = downloadItem.mDownload;
            View view =  View.inflate(DownloadActivity.this, R.layout.item_list_view_download, null);

            mHolder = new DownloadViewHolder();
            mHolder.rootView = view;
            mHolder.ivImage = (ImageView)view.findViewById(R.id.iv_image);
            mHolder.llLoading = (LinearLayout)view.findViewById(R.id.ll_loading);
            mHolder.tvNameLoading = (TextView)view.findViewById(R.id.tv_nameLoading);
            mHolder.tvSizeProgress = (TextView)view.findViewById(R.id.tv_sizeProgress);
            mHolder.tvPercentProgress = (TextView)view.findViewById(R.id.tv_percentProgress);
            mHolder.tvSpeed = (TextView)view.findViewById(R.id.tv_speed);
            mHolder.pbProgress = (ProgressBar)view.findViewById(R.id.pb_progress);

            mHolder.llFinish = (LinearLayout)view.findViewById(R.id.ll_finish);
            mHolder.tvNameFinish = (TextView)view.findViewById(R.id.tv_nameFinish);
            mHolder.tvSizeFinish = (TextView)view.findViewById(R.id.tv_sizeFinish);
            mHolder.tvVersionFinish = (TextView)view.findViewById(R.id.tv_versionFinish);
            mHolder.tvOpenFinish = (TextView)view.findViewById(R.id.tv_openFinish);
            mHolder.ivChange = (ImageView)view.findViewById(R.id.iv_change);

            // This listener keeps writing into this row until onDestroy calls removeListener on
            // the DownloadItem.
            mDownloadItem.setDownloadListener(new DownloadItem.DownloadListener() {
                @Override
                public void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Example: 5,242,880 of 10,485,760 bytes gives receivedKb 5120 and totalKb
                    // 10240, so percent = 5120*100/10240 = 50. All the integer divisions truncate.
                    int receivedKb = soFarBytes/1024;
                    int totalKb = totalBytes/1024;
                    // total size may be unknown or below 1 KB
                    int percent = totalKb > 0 ? receivedKb * 100/ totalKb : 0;
                    // receivedKb/1024 gives whole megabytes, so 5120 KB shows as "5M/" followed by
                    // the size text stored on the Download.
                    mHolder.tvSizeProgress.setText(receivedKb/1024 + "M/" + mDownload.size);
                    mHolder.tvPercentProgress.setText(percent + "%");
                    mHolder.pbProgress.setProgress(percent);
                }

                @Override
                public void onCompleted(BaseDownloadTask task) {
                    mHolder.llLoading.setVisibility(View.GONE);
                    mHolder.llFinish.setVisibility(View.VISIBLE);
                    // On completion the row swaps its loading panel for the finish panel, and the
                    // open button hands the stored path to installApp.
                    mHolder.tvOpenFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApp(mDownload.path);
                        }
                    });

                }
            });

        }

        /**
         * Shows the connecting text and pause icon before the task starts; mHandler replaces that
         * text with the speed once the task reports running.
         */
        public void startTask(){
                mHolder.tvSpeed.setText("连接中");
                mHolder.ivChange.setImageResource(R.drawable.image_download_pause);
                mDownloadItem.startTask();
        }

        /**
         * Shows the waiting text and start icon, then pauses the underlying task.
         */
        public void pauseTask(){
            mHolder.tvSpeed.setText("等待中");
            mHolder.ivChange.setImageResource(R.drawable.image_download_start);
            mDownloadItem.pauseTask();
        }

        /**
         * Chooses pause or start from the item's own isDownloading flag, not from the icon
         * currently shown.
         */
        public void changeDownloadState(){
            if (mDownloadItem.isDownloading) {
                pauseTask();
            }else{
                startTask();
            }
        }

    }
    /**
     * Kept in the same order as the application list at creation time. Adapter positions and popup
     * deletions both index into it.
     */
    private ArrayList<DownloadItemWithView> mDownloadItemWithViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        llRoot = (LinearLayout)findViewById(R.id.activity_download);
        initUtils();
        findViewById(R.id.ll_back).setOnClickListener(this);
        lvDownload = (ListView)findViewById(R.id.lv_download);
        mAdapter = new MyAdapter();
        lvDownload.setAdapter(mAdapter);
        lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The delete handler uses the position captured when the row was tapped.
                final int deletePostion = position;
                View convertView =  View.inflate(DownloadActivity.this, R.layout.item_list_view_download_popup_window, null);
                mPopup = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                convertView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MyApplication)getApplication()).removeDownloadAndFile(mDownloadItemWithViewList.get(deletePostion).mDownload);
                        mDownloadItemWithViewList.remove(deletePostion);
                        mAdapter.notifyDataSetChanged();
                        mPopup.dismiss();
                    }
                });
                // Places the popup relative to the last touch-down point, shifted left by 25 dp
                // and up by 29 dp (converted with dip2px).
                mPopup.showAtLocation(llRoot, Gravity.NO_GRAVITY, downX - UIUtils.dip2px(DownloadActivity.this, 25), downY - UIUtils.dip2px(DownloadActivity.this, 29));
            }
        });
        ArrayList<DownloadItem> list = ((MyApplication)getApplication()).mDownloadItemList;
        for (int i = 0; i < list.size(); i++) {
            // One wrapper per application download item, each with its own inflated row and
            // listener.
            mDownloadItemWithViewList.add(new DownloadItemWithView(list.get(i)));
            mAdapter.notifyDataSetChanged();
        }
        defaultDownloadIndex = getIntent().getIntExtra(INTEGER_EXTRA_DEFAULT_DOWNLOAD_INDEX, -1);
        // The bounds check means only an index inside the list starts a task; -1 or anything too
        // large does nothing.
        if (defaultDownloadIndex < mDownloadItemWithViewList.size() && defaultDownloadIndex>=0) {
            mDownloadItemWithViewList.get(defaultDownloadIndex).startTask();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is recorded. The event always continues to normal dispatch, so list
        // clicks still fire afterwards.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getX();
                downY = (int)ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Polling loop. For each wrapper whose task exists and is running, it writes the task speed
     * followed by "kb/s". It then reschedules itself unconditionally, so it runs until onStop
     * clears its messages.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            DownloadItemWithView item;
            for (int i = 0; i < mDownloadItemWithViewList.size(); i++) {
               item = mDownloadItemWithViewList.get(i);
                // Items whose task has not been created yet are skipped.
                if (item.mDownloadItem == null || item.mDownloadItem.mTask == null) {
                    continue;
                }
                if (item.mDownloadItem.mTask.isRunning() && item.mHolder.tvSpeed!=null) {
                    item.mHolder.tvSpeed.setText(item.mDownloadItem.mTask.getSpeed() + "kb/s");
                }
            }
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        // Starts the one-second loop. onStop removes all pending messages, and the next onStart
        // begins it again.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < mDownloadItemWithViewList.size(); i++) {
            // Detaches each item's listener so progress callbacks no longer reach the rows of this
            // finished activity.
            mDownloadItemWithViewList.get(i).mDownloadItem.removeListener();
        }
    }

    /**
     * Adapter whose getView ignores convertView and returns each wrapper's prebuilt root view,
     * refilling its fixed text on every call.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mDownloadItemWithViewList.size();
        }

        @Override
        public DownloadItemWithView getItem(int position) {
            return mDownloadItemWithViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DownloadItemWithView item = getItem(position);
            // The image is requested from headUrl again on each getView call.
            mImageLoader.display(item.mHolder.ivImage, item.mDownload.headUrl);
            item.mHolder.tvNameLoading.setText(item.mDownload.name);
            // Resets the size text to "0M/" plus the total size; the next progress callback
            // overwrites it with the real amount.
            item.mHolder.tvSizeProgress.setText("0M/"+item.mDownload.size);
            item.mHolder.tvNameFinish.setText(item.mDownload.name);
            item.mHolder.tvSizeFinish.setText("大小："+item.mDownload.size);
            item.mHolder.tvVersionFinish.setText("版本："+item.mDownload.versionName);


            item.mHolder.ivChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.changeDownloadState();
                }
            });

            // The running state of the task decides the row's controls: running shows connecting
            // and the pause icon, anything else shows waiting and the start icon.
            if (item.mDownloadItem != null && item.mDownloadItem.mTask != null  && item.mDownloadItem.mTask.isRunning()) {
                item.mHolder.tvSpeed.setText("连接中");
                item.mHolder.ivChange.setImageResource(R.drawable.image_download_pause);
            }else{
                item.mHolder.tvSpeed.setText("等待中");
                item.mHolder.ivChange.setImageResource(R.drawable.image_download_start);
            }

            // Finished downloads switch to the finish panel. There is no else branch, so an
            // unfinished row keeps whatever panels it already shows.
            if (item.mDownloadItem.mDownload.isFinished) {
                item.mHolder.llLoading.setVisibility(View.GONE);
                item.mHolder.llFinish.setVisibility(View.VISIBLE);
                item.mHolder.tvOpenFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installApp(item.mDownload.path);
                    }
                });
            }

            return item.mHolder.rootView;
        }
    }

    /**
     * Results from the package viewer are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void initUtils() {
        mImageLoader = AbImageLoader.getInstance(this);
    }
    /**
     * If the file exists, opens it with ACTION_VIEW using a file URI and the APK MIME type, with
     * REQUEST_CODE_PACKAGE_INSTALLER as the request code. Otherwise it shows a toast saying the
     * install package does not exist.
     */
    public void installApp(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri packageURI = Uri.fromFile(file);
            intent.setDataAndType(packageURI, "application/vnd.android.package-archive");
            startActivityForResult(intent, REQUEST_CODE_PACKAGE_INSTALLER);
        }else{
            ToastUtils.toast(this, "安装包不存在");
        }
    }

    /**
     * Per-task speed poller that writes the speed of one task into one TextView every second.
     * startGetting clears pending messages before posting, so each instance runs at most one loop.
     */
    private class SpeedHandler extends Handler{
        private BaseDownloadTask mTask;
        private TextView mTextView;

        public SpeedHandler( BaseDownloadTask task, TextView textView) {
            mTask = task;
            mTextView = textView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTextView != null && mTask != null) {
                mTextView.setText(mTask.getSpeed()+"kb/s");
            }
            sendEmptyMessageDelayed(0, 1000);
        }

        public void startGetting(){
            stopGetting();
            sendEmptyMessage(0);
        }

        public void stopGetting(){
            removeCallbacksAndMessages(null);
        }
    }
}
