/*
 * Tests MainActivity as the app's tab host: four labelled tabs with icons, switches requested by
 * the home and me screens, and the download list. A download changed only in memory must be
 * written to the database once the activity is paused, stopped and destroyed.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.bean.Download;
import com.obbezo.db.dbutils.DownloadSQLiteOpenHelperUtils;
import com.obbezo.global.MyApplication;
import com.obbezo.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestCase {

	@Test
	public void startsOnHomeWithFourTabsThatEventsSwitch() {
		loggedIn("13812345678", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabWidget tabs = main.getTabWidget();
		// Reads the label of each tab view and requires each icon to be set.
		String[] labels = new String[tabs.getTabCount()];
		for (int i = 0; i < labels.length; i++) {
			View tab = tabs.getChildTabViewAt(i);
			labels[i] = ((TextView) tab.findViewById(R.id.tab_text)).getText().toString();
			assertNotNull(((ImageView) tab.findViewById(R.id.tab_img)).getDrawable());
		}
		assertArrayEquals(new String[] {"首页", "交易", "充值", "我的"}, labels);
		assertTrue(main.getCurrentActivity() instanceof Tab1Activity);

		// home's first entry posts "tab2": the trade tab
		LinearLayout entries = main.getCurrentActivity().findViewById(R.id.ll_function);
		// Home's entries are added asynchronously, so the click waits until at least one exists.
		waitFor(() -> entries.getChildCount() > 0);
		// The tab switch is checked right after the click, with no wait.
		entries.getChildAt(0).performClick();
		assertTrue(main.getCurrentActivity() instanceof Tab2Activity);

		// the me tab's 乐豆 posts "chongzhi": the recharge tab
		tabs.getChildTabViewAt(3).performClick();
		assertTrue(main.getCurrentActivity() instanceof Tab4Activity);
		main.getCurrentActivity().findViewById(R.id.ll_ledou).performClick();
		assertTrue(main.getCurrentActivity() instanceof Tab3Activity);
		// "tab3" is the tag of the recharge tab.
		assertEquals("tab3", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void leavingSavesTheDownloadList() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MyApplication app = (MyApplication) controller.get().getApplication();
		Download download = new Download();
		download.name = "星辰物语";
		// The url comes from the stub backend's apk for game "101", 1024 in size.
		download.url = backend.apkUrl("101", 1024);
		download.size = "1M";
		// true means the download was added to the app's list.
		assertTrue(app.addToDownloadList(download));
		// finished while the app runs (DownloadItem's callback): only in memory until the app leaves
		download.isFinished = true;

		// Only after destroy does the database hold the download; it is read back as the first
		// row, with the finished flag kept.
		controller.pause().stop().destroy();
		Download saved = DownloadSQLiteOpenHelperUtils.getInstance(app).query().get(0);
		assertEquals("星辰物语", saved.name);
		assertTrue(saved.isFinished);
	}
}
