/*
 * Lists the tasks of the shared DownloadManager in a swipe-menu list, reusing the
 * activity_download layout. onCreate binds views, takes the manager's task list, gives it to
 * DownloadAdapter and registers for the executor's all-tasks-ended callback. onDestroy removes
 * that registration. Swiping a row left reveals a single delete button that removes the task by
 * URL.
 */
package com.obbezo.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obbezo.R;
import com.obbezo.adapter.DownloadAdapter;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.okserver.task.ExecutorWithListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements ExecutorWithListener.OnAllTaskEndListener {


    @Bind(R.id.to_claim_back)
    ImageView toClaimBack;
    @Bind(R.id.ll_back)
    LinearLayout llBack;
    @Bind(R.id.tab2_top_left_diver)
    ImageView tab2TopLeftDiver;
    @Bind(R.id.activity_download)
    LinearLayout activityDownload;
    @Bind(R.id.listView)
    SwipeMenuListView listView;
    private int downX;
    private int downY;

    private DownloadAdapter adapter;
    private DownloadManager downloadManager;
    /**
     * Replaced in onCreate by the manager's task list; the swipe menu looks up the deleted task
     * here by row position.
     */
    private List<DownloadInfo> allTask = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);

        downloadManager = DownloadService.getDownloadManager();
        allTask = downloadManager.getAllTask();
        adapter = new DownloadAdapter(this, allTask);
        listView.setAdapter(adapter);
        // This registration must be undone in onDestroy, otherwise the executor keeps calling back
        // into a finished activity.
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
        swipDelete();
    }

    @Override
    public void onAllTaskEnd() {
        // The first task not in the FINISH state triggers a toast saying all threads ended but
        // some downloads are unfinished, then returns. The all-done toast appears only when every
        // task is finished, including when the list is empty.
        for (DownloadInfo downloadInfo : allTask) {
            // 4: download finished
            if (downloadInfo.getState() != DownloadManager.FINISH) {
                Toast.makeText(this, "所有下载线程结束，部分下载未完成", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(this, "所有下载任务完成", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows on every resume so progress made while the screen was hidden is shown.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the coordinates of each touch-down before normal dispatch continues.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Configures the list with a swipe-left menu holding one red delete item, which is index 0 in
     * the click callback.
     */
    private void swipDelete() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                // 字体大小
                deleteItem.setTitleSize(16);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            // Index 0 is the only menu item. It removes the task whose URL belongs to the swiped
            // row, then refreshes the adapter.
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        downloadManager.removeTask(allTask.get(position).getUrl());
                        //调用刷新方法
                        adapter.notifyDataSetChanged();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // 设置滑动的方式
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The bounce interpolator animates the menu as it closes.
        listView.setCloseInterpolator(new BounceInterpolator());
    }

    /**
     * dp转像素
     */
    private int dp2px(int dp) {
        // Converts dp using the display density; the cast truncates, so 80 dp at density 2.0 gives
        // 160 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
