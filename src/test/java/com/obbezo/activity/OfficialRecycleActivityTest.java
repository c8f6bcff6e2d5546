/*
 * Tests the official recycle screen against the stub backend: notices in the broadcast view, paged
 * game loading, search by name, and the recycle button's confirm dialog. Logged out, the confirm
 * starts login; logged in, it starts the recycle screen with the game's name. `open` runs before
 * each test: it builds the home tab first, then this screen, and waits for the first 10 games. It
 * also clears recorded starts so each test sees only its own.
 */
package com.obbezo.activity;

import static com.obbezo.testing.TradeViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.obbezo.R;
import com.obbezo.testing.AppTestCase;
import com.obbezo.widget.BroadcastView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OfficialRecycleActivityTest extends AppTestCase {

	/**
	 * Set by `open` before each test.
	 */
	private OfficialRecycleActivity screen;
	private ListView list;

	@Before
	public void open() {
		// the home tab comes first in the app; this screen uses its statics
		Robolectric.buildActivity(Tab1Activity.class).setup();
		screen = Robolectric.buildActivity(OfficialRecycleActivity.class).setup().get();
		list = screen.findViewById(R.id.recycle_listview);
		// Waits for the first page of 10 games.
		waitFor(() -> list.getAdapter().getCount() == 10);
		shadowOf(screen).clearNextStartedActivities();
	}

	/**
	 * Types the name into the search box, gives the box the focus as a user's typing would, then
	 * taps the search icon.
	 */
	private void search(String name) {
		EditText box = screen.findViewById(R.id.et_search);
		box.setText(name);
		// the user typed into the box, which has the focus
		shadowOf(screen).setCurrentFocus(box);
		screen.findViewById(R.id.iv_search).performClick();
	}

	/** 确定 on the recycle confirmation. */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so a started screen can be checked right away.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void gamesPageNoticesShowAndSearchFindsByName() {
		// The first notice must be showing before paging starts.
		waitFor(() -> findText(screen.findViewById(R.id.broadcastView), "官方回收，账号估价免费") != null);
		AbPullToRefreshView pull = screen.findViewById(R.id.mPullRefreshView);
		// Calls the footer handler directly instead of dragging: page 2 brings the count to 12,
		// and a second call gets the end-of-data toast.
		screen.onFooterLoad(pull);
		waitFor(() -> list.getAdapter().getCount() == 12);
		screen.onFooterLoad(pull);
		awaitToast("没有更多数据了");

		search("龙城");
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The row is built through the adapter and kept, so the same button can be tapped again
		// after login.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.recycle_list_recycle_btn).performClick();
		confirm();
		// logged out: login first
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		loggedIn("13800000010", "abc123");
		row.findViewById(R.id.recycle_list_recycle_btn).performClick();
		confirm();
		Intent recycle = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecycleActivity.class.getName(), recycle.getComponent().getClassName());
		// The recycle screen gets the game's full name, not the search text.
		assertEquals("龙城霸业", recycle.getStringExtra("name"));
	}

	@Test
	public void unknownGameShowsTheEmptyView() {
		search("不存在的游戏");
		awaitToast("没有找到相关游戏");
		// No match shows the empty view and hides the pull view.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.mPullRefreshView).getVisibility());
	}

	@Test
	public void aSearchShowsItsResultsWhenTheListIsScrolledWhileItWaits() {
		search("龙城");
		// The drag comes while the search reply is pending, and the single result must still
		// replace the list.
		drag(list, 50, 300, -250);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("龙城霸业", text(row(list, 0), R.id.recycle_game_name));
	}

	@Test
	public void noticesRestWhileOffTheWindowAndGoOnWhenBack() {
		BroadcastView notices = screen.findViewById(R.id.broadcastView);
		waitFor(() -> findText(notices, "官方回收，账号估价免费") != null);
		ViewGroup parent = (ViewGroup) notices.getParent();
		// Detached from the window, the next notice does not appear within 10 seconds of looper
		// time; attached again, it appears.
		parent.removeView(notices);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(findText(notices, "回收进度请到个人中心我的回收查看"));
		parent.addView(notices);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNotNull(findText(notices, "回收进度请到个人中心我的回收查看"));
	}

	@Test
	public void emptiedNoticesStopTheBroadcast() {
		BroadcastView notices = screen.findViewById(R.id.broadcastView);
		List<String> datum = new ArrayList<>(Arrays.asList("本周回收加价"));
		// A one-item list: clearing it and notifying leaves its text showing after 10 seconds.
		notices.setData(datum);
		notices.startShowData();
		ShadowLooper.idleMainLooper();
		datum.clear();
		notices.notifyDataSetChanged();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNotNull(findText(notices, "本周回收加价"));
	}

	@Test
	public void loadingMoreOfASearchKeepsToTheSearch() {
		// ten more games of that name: the search's results fill two pages
		for (int i = 0; i < 10; i++) {
			// Copies the first seed game ten times, with ids "90" to "99" and names "龙城0" to
			// "龙城9". A search then matches the original game as well, 11 in all, which fills page
			// 1 and puts one game on page 2.
			JSONObject game = (JSONObject) backend.seedArray("recycleGames").getJSONObject(0).clone();
			backend.seedArray("recycleGames").add(game.fluentPut("gameid", "9" + i).fluentPut("name", "龙城" + i));
		}
		search("龙城");
		waitFor(() -> list.getAdapter().getCount() == 10);
		screen.onFooterLoad(screen.findViewById(R.id.mPullRefreshView));
		waitFor(() -> list.getAdapter().getCount() > 10);
		// Runs the looper one more second to catch any further rows added; exactly 11 must remain,
		// the last being "龙城9".
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("龙城9", text(row(list, 10), R.id.recycle_game_name));
	}
}
