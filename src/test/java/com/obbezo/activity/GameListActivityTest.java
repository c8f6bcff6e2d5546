/*
 * Tests GameListActivity. Each test starts from the list opened in openList, with its first page
 * of 10 games. The tests cover a category tab, search on the enter key, opening a game's details,
 * and the download button's login and download-list fallback. They also cover paging by pulling
 * up, search results that arrive after the list is scrolled, and paging while a search is active.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obbezo.R;
import com.obbezo.bean.Download;
import com.obbezo.global.MyApplication;
import com.obbezo.model.ApkModel;
import com.obbezo.util.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class GameListActivityTest extends GamesTestCase {

	private GameListActivity activity;
	private ListView list;

	/**
	 * Runs before every test, so each starts with the first page of 10 games loaded.
	 */
	@Before
	public void openList() {
		activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
		list = activity.findViewById(R.id.game_list_listview);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void categorySearchAndRowOpenTheGame() {
		assertEquals("星辰物语", column(list, R.id.game_list_name).get(0));
		((RadioButton) activity.findViewById(R.id.game_list_label_radio3)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("三国谋略", "帝国时代", "星际前线"), column(list, R.id.game_list_name));

		EditText search = activity.findViewById(R.id.game_list_search_edit);
		type(activity, search, "星");
		// The search runs on the enter key's ACTION_UP; 星 matches two games.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("星辰物语", "星际前线"), column(list, R.id.game_list_name));

		tapRow(list, 0);
		Intent details = waitForStart(activity);
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("gameId"));
		// The details intent carries game 101, tab 0 and the ApkModel holding the download URL.
		assertEquals(0, details.getIntExtra("detailLabelNum", -1));
		assertEquals(backend.apkUrl("game101", 1572864), ((ApkModel) details.getSerializableExtra("apk")).getUrl());
	}

	@Test
	public void downloadButtonOpensTheAddressAfterLogin() {
		// Logged out, the download button opens LoginActivity; logged in, it opens the address
		// with ACTION_VIEW.
		row(list, 0).findViewById(R.id.game_list_load_btn).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(activity).getComponent().getClassName());

		loggedIn("13800000001", "abc123");
		row(list, 0).findViewById(R.id.game_list_load_btn).performClick();
		Intent open = waitForStart(activity);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(backend.apkUrl("game101", 1572864), open.getDataString());
	}

	@Test
	public void withNoAppForTheAddressTheGameGoesToTheDownloadList() {
		loggedIn("13800000001", "abc123");
		// With checkActivities on, Robolectric refuses intents no activity handles, so the app
		// instead adds the game to the download list and opens DownloadActivity at index 0.
		shadowOf(activity.getApplication()).checkActivities(true);
		row(list, 0).findViewById(R.id.game_list_load_btn).performClick();
		Intent downloads = waitForStart(activity);
		assertEquals(DownloadActivity.class.getName(), downloads.getComponent().getClassName());
		assertEquals(0, downloads.getIntExtra("integerExtraDefaultDownloadIndex", -1));
		Download download = MyApplication.mApplication.mDownloadList.get(0);
		assertEquals("星辰物语", download.name);
		assertEquals(backend.apkUrl("game101", 1572864), download.url);
	}

	@Test
	public void pullingUpLoadsTheNextPageThenSaysThereIsNoMore() {
		// The first pull-up adds 2 games for 12 in all; the second finds no more, toasts, and
		// leaves the count at 12.
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		pullUp(list);
		assertEquals("没有更多数据了", waitForToast());
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void aSearchShowsItsResultsWhenTheListIsScrolledWhileItWaits() {
		EditText search = activity.findViewById(R.id.game_list_search_edit);
		type(activity, search, "星");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// the loading dialog closed with back, the list is scrolled while the reply is awaited
		shown(LoadingDialog.class).onBackPressed();
		drag(list, 50, 300, -250);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("星辰物语", "星际前线"), column(list, R.id.game_list_name));
	}

	@Test
	public void loadingMoreOfASearchKeepsToTheSearch() {
		((RadioButton) activity.findViewById(R.id.game_list_label_radio3)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// a search with an empty box finds every game, two pages
		EditText search = activity.findViewById(R.id.game_list_search_edit);
		// The empty search gives 10 games, and pulling up then reaches 12; the category alone had
		// 3, so the extra page comes from the search.
		type(activity, search, "");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 10);
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}
}
