/*
 * Hosts two fragments, recycle at index 0 and claim at 1, switched by the two tabs; showPage hides
 * the current fragment and shows, or on first visit adds, the target, so each keeps its state. A
 * shared failure overlay with a refresh button covers the content: onNetError shows it only for
 * the visible page, and refresh recreates that page's view. While started, the screen listens on
 * EventBus and jumps to page 0 on a renzheng message.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.event.MessageEvent;
import com.obbezo.fragment.ClaimFragment;
import com.obbezo.fragment.RecycleFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易页：回收（0）和认领（1）两个页面，label 为初始页面
 */
public class Tab2Activity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    private Fragment[] fragments = {new RecycleFragment(), new ClaimFragment()};
    /**
     * -1 means nothing is shown yet, so the first showPage neither hides a fragment nor matches
     * the requested index.
     */
    private int current = -1;
    private FrameLayout flFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab2);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab2_recycle), (TextView) findViewById(R.id.tv_tab2_claim)};
        flFail = (FrameLayout) findViewById(R.id.fl_Fail);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        showPage(getIntent().getIntExtra("label", 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so messages posted while the screen is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("renzheng")) {
            showPage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab2_recycle:
                showPage(0);
                break;
            case R.id.tv_tab2_claim:
                showPage(1);
                break;
            case R.id.btn_refresh:
                // 重新创建当前页面的视图，页面随之重新请求数据
                flFail.setVisibility(View.GONE);
                // Detach then attach in one transaction destroys and recreates the current
                // fragment's view without creating a new fragment.
                getSupportFragmentManager().beginTransaction().detach(fragments[current]).attach(fragments[current]).commit();
                break;
        }
    }

    private void showPage(int index) {
        // Tapping the tab already shown does nothing, and the failure overlay keeps its current
        // visibility.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // A fragment is added once, on its first visit; later visits only show the existing
        // instance.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_tab2_content, fragments[index]);
        }
        transaction.commit();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        flFail.setVisibility(View.GONE);
    }

    /**
     * 页面数据加载成功
     */
    public void onGetDataSucc() {
        flFail.setVisibility(View.GONE);
    }

    /**
     * 页面（0 回收，1 认领）网络错误，当前页面显示重试
     */
    public void onNetError(int index) {
        // Errors reported for the hidden page are ignored, so the overlay describes the page on
        // screen.
        if (index == current) {
            flFail.setVisibility(View.VISIBLE);
        }
    }
}
