/*
 * Home screen built on TabActivity with four tabs, each hosting its own activity through an intent
 * built in initIntent. addSpec registers the tabs in order with an inflated icon-and-label
 * indicator. While started, the activity is registered on the default EventBus, and onMessageEvent
 * switches the current tab for two message strings. On destroy it asks the application object to
 * save its download list.
 */
package com.obbezo.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.event.MessageEvent;
import com.obbezo.global.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends TabActivity {
    TabHost tabHost;
    Intent tab1Intent, tab2Intent, tab3Intent, tab4Intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHost = getTabHost();

        initIntent();
        addSpec();
    }

    void initIntent() {
        tab1Intent = new Intent(this, Tab1Activity.class);
        tab2Intent = new Intent(this, Tab2Activity.class);
        // Tabs 2 and 3 get a 0 extra under their keys; tabs 1 and 4 start with none.
        tab2Intent.putExtra("label", 0);
        tab3Intent = new Intent(this, Tab3Activity.class);
        tab3Intent.putExtra("fromTab4", 0);
        tab4Intent = new Intent(this, Tab4Activity.class);
    }

    void addSpec() {
        tabHost.addTab(buildTagSpec("tab1", R.string.first_page, R.drawable.first_page_selector, tab1Intent));
        tabHost.addTab(buildTagSpec("tab2", R.string.second_page, R.drawable.second_page_selector, tab2Intent));
        tabHost.addTab(buildTagSpec("tab3", R.string.third_page, R.drawable.third_page_selector, tab3Intent));
        tabHost.addTab(buildTagSpec("tab4", R.string.forth_page, R.drawable.forth_page_selector, tab4Intent));
    }

    private TabHost.TabSpec buildTagSpec(String tagName, int tagLable, int icon, Intent content) {
        return tabHost.newTabSpec(tagName).setIndicator(
                getTabView(icon, getResources().getString(tagLable))).setContent(
                content);
    }

    View getTabView(int iconRes, String label) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // TabHost sizes the indicator itself.
        View v = getLayoutInflater().inflate(R.layout.view_main_tab, null);
        ImageView img = (ImageView) v.findViewById(R.id.tab_img);
        img.setImageResource(iconRes);
        TextView text = (TextView) v.findViewById(R.id.tab_text);
        text.setText(label);
        return v;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // "chongzhi" selects tab3. Any other string except "tab2", including the "renzheng" posted
        // below, is ignored here.
        if (event.message.equals("chongzhi")) {
            tabHost.setCurrentTabByTag("tab3");
        } else if (event.message.equals("tab2")) {
            tabHost.setCurrentTabByTag("tab2");
            // Posted after switching so that other subscribers receive it once tab2 is showing.
            EventBus.getDefault().post(new MessageEvent("renzheng"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop, so messages posted while it
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The download list is saved on every destroy of this activity, not only on app exit.
        super.onDestroy();
        ((MyApplication) getApplication()).saveDownloadList();
    }
}
