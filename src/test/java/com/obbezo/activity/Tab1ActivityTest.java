/*
 * Robolectric tests of the home tab, each beginning with startHome, which builds the activity,
 * waits until the hot list or the no-data view shows, then drops any screens started on the way.
 * The tests read views the activity filled from the local backend, click entries and banners to
 * check which activity each starts, and drag the page to refresh it or to load more hot-list
 * pages. Several change the backend: they stop it, start a fresh one, point BackendRoute.PROPERTY
 * at a dead port, or call answering with a fixed reply body and stop the returned server
 * afterwards.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbezo.R;
import com.obbezo.backend.Backend;
import com.obbezo.event.MessageEvent;
import com.obbezo.model.ApkModel;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.util.SaveGetUserMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import stubs.net.BackendRoute;

public class Tab1ActivityTest extends Tab1TestCase {

	/**
	 * Keeps the message of the last MessageEvent it receives, so a test can see which tab a click
	 * asked for; it hears events only while registered on the default bus.
	 */
	public static class TabSwitch {
		String message;

		@Subscribe
		public void onMessageEvent(MessageEvent event) {
			message = event.message;
		}
	}

	@Test
	public void homePageShowsItsPartsAndItsEntriesOpenTheirScreens() {
		Tab1Activity activity = startHome();
		View page = activity.getWindow().getDecorView();
		assertEquals(3000, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_dotGroup)).getChildCount());
		LinearLayout entries = activity.findViewById(R.id.ll_function);
		assertEquals(4, entries.getChildCount());
		assertEquals("礼包中心", text(entries.getChildAt(3), R.id.textView));
		assertEquals("星辰物语", text(page, R.id.tv_gameType1));
		assertEquals("95%", text(page, R.id.tv_recyclePercent1));
		assertEquals("523400次下载", text(page, R.id.tv_downloadCount1));
		assertEquals("龙城霸业", text(page, R.id.tv_gameType3));
		LinearLayout recommended = activity.findViewById(R.id.ll_dailyRecommend);
		assertEquals(3, recommended.getChildCount());
		assertEquals("消消乐园", text(recommended.getChildAt(0), R.id.tv_name));
		LinearLayout hot = hotGames(activity);
		assertEquals(4, hot.getChildCount());
		assertEquals("星辰物语", text(hot.getChildAt(0), R.id.tv_name));
		assertEquals("1.5M", text(hot.getChildAt(0), R.id.tv_size));
		int[] icons = {R.drawable.hot_up_icon, R.drawable.hot_normal, R.drawable.hot_down_icon};
		// The first three hot rows carry the up, normal and down ranking icons in that order;
		// getCreatedFromResId gives the resource each drawable was loaded from.
		for (int i = 0; i < 3; i++) {
			ImageView state = hot.getChildAt(i).findViewById(R.id.iv_state);
			assertEquals(icons[i], shadowOf(state.getDrawable()).getCreatedFromResId());
		}

		ShadowActivity shadow = shadowOf(activity);
		TabSwitch tabs = new TabSwitch();
		EventBus.getDefault().register(tabs);
		// Registration spans just this click, so the recorded message comes from events posted
		// while the first entry handles it.
		entries.getChildAt(0).performClick();
		EventBus.getDefault().unregister(tabs);
		assertEquals("tab2", tabs.message);
		entries.getChildAt(1).performClick();
		assertEquals(OpenServiceGameListActivity.class.getName(), started(activity));
		entries.getChildAt(2).performClick();
		assertEquals(GameListActivity.class.getName(), started(activity));
		entries.getChildAt(3).performClick();
		// The gift-center intent is read whole rather than through started, so its extra can be
		// checked; the -1 default makes a missing code extra fail instead of passing as 0.
		Intent gifts = shadow.getNextStartedActivity();
		assertEquals(GiftCenterActivity.class.getName(), gifts.getComponent().getClassName());
		assertEquals(0, gifts.getIntExtra("code", -1));
		activity.findViewById(R.id.ll_search).performClick();
		assertEquals(SearchListActivity.class.getName(), started(activity));
		activity.findViewById(R.id.iv_downloadActivity).performClick();
		assertEquals(DownloadManagerActivity.class.getName(), started(activity));
		// No login happened in this test, so the download button of a hot row sends the user to
		// the login screen.
		hot.getChildAt(0).findViewById(R.id.tv_download).performClick();
		assertEquals(LoginActivity.class.getName(), started(activity));
	}

	@Test
	public void aDeniedPermissionIsToldOf() {
		Tab1Activity activity = startHome();
		ShadowToast.reset();
		// Request code 1 with one denial among the grants; a single denied result is enough for
		// the failure toast.
		activity.onRequestPermissionsResult(1, activity.perms, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerTapOpensItsPageOrItsGame() {
		Tab1Activity activity = startHome();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// Moving one page on without smooth scrolling changes the page at once, so the tap lands
		// on the next banner; the second move reaches the banner after it.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		touch(pager, 10, 10);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Tab1GalleryDetails.class.getName(), page.getComponent().getClassName());
		// Building the details screen from the captured intent checks that the intent carries the
		// title and the page URL the screen needs.
		Tab1GalleryDetails details = Robolectric.buildActivity(Tab1GalleryDetails.class, page).setup().get();
		assertEquals("新人注册送礼包", text(details.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(backend.imageUrl("home-event-newcomer"),
				shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());

		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		touch(pager, 10, 10);
		// The game banner may start its screen later, so the test polls with peek, which leaves
		// the intent queued for the get below.
		waitTicking(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("102", game.getStringExtra("gameId"));
		assertEquals(backend.apkUrl("game102", 2097152), ((ApkModel) game.getSerializableExtra("apk")).getUrl());
	}

	@Test
	public void recommendedGameDownloadsThroughTheDownloadManager() {
		Tab1Activity activity = startHome();
		View first = ((LinearLayout) activity.findViewById(R.id.ll_dailyRecommend)).getChildAt(0);
		first.findViewById(R.id.tv_download).performClick();
		// String.valueOf turns a missing toast into the text null, so the check stays false
		// instead of throwing until the download toast appears.
		waitTicking(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成:"));
		DownloadInfo info = DownloadService.getDownloadManager().getDownloadInfo(backend.apkUrl("game104", 524288));
		assertEquals(DownloadManager.FINISH, info.getState());
		// The file on disk has exactly the byte count passed to apkUrl, 524288, so the whole
		// download was written.
		assertEquals(524288, new File(info.getTargetPath()).length());
	}

	/** The error reply must not replace the saved page, which an error reply or a lost server falls back to. */
	@Test
	public void errorReplyOrNoServerShowsTheLastGoodPage() {
		Tab1Activity activity = startHome();
		// An id the backend does not know makes the next refresh come back with the user-not-found
		// error.
		new SaveGetUserMsg(activity).saveUserId("99999");
		ShadowToast.reset();
		pull(activity, 300);
		waitTicking(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The four rows of the first load stay after the error reply.
		assertEquals(4, hotGames(activity).getChildCount());

		// With the backend gone, a fresh activity still shows the normal page and the same first
		// hot game, so the last good page was kept from the earlier load.
		backend.stop();
		Tab1Activity offline = startHome();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_normal).getVisibility());
		assertEquals(4, hotGames(offline).getChildCount());
		assertEquals("星辰物语", text(hotGames(offline).getChildAt(0), R.id.tv_name));
	}

	@Test
	public void withNeitherServerNorSavedPageTheRetryButtonLoadsIt() throws Exception {
		// Stopping the backend before any load leaves no saved page, so the normal page stays
		// hidden and only the retry view can fill it.
		backend.stop();
		Tab1Activity activity = startHome();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_normal).getVisibility());
		// A new backend may listen on another port, so its base URL is written to the route
		// property before the retry.
		backend = Backend.start(0);
		System.setProperty(BackendRoute.PROPERTY, backend.baseUrl());
		activity.findViewById(R.id.btn_refresh).performClick();
		waitTicking(() -> hotGames(activity).getChildCount() == 4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_normal).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fl_abnormal).getVisibility());
	}

	@Test
	public void pullingUpLoadsTheHotListPageByPageUntilTheLast() {
		Tab1Activity activity = startHome();
		LinearLayout hot = hotGames(activity);
		// Each pull up loads one more page: 4 rows become 8, then 10, so the last page brought 2.
		for (int rows : new int[] {8, 10}) {
			ShadowToast.reset();
			// A negative dy scrolls to the bottom and drags up, which asks for the next page.
			pull(activity, -300);
			waitTicking(() -> "加载成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(rows, hot.getChildCount());
		}
		// Rows 8 and 9 are the two games of the last page.
		assertEquals("跳跳小鸟", text(hot.getChildAt(8), R.id.tv_name));
		assertEquals("魔法卡牌", text(hot.getChildAt(9), R.id.tv_name));
		ShadowToast.reset();
		pull(activity, -300);
		// A third pull past the last page gives the no-more toast and adds nothing.
		assertEquals("没有更多数据了", waitForToast());
		assertEquals(10, hot.getChildCount());
	}

	/** A home page with no banners, two top games and one hot game. */
	private static final String SHORT_HOME = "{\"status\":1,\"msg\":\"\",\"data\":{\"bannerarray\":[],"
			+ "\"toparray\":[{\"proid\":\"101\"},{\"proid\":\"102\"}],\"hotgamearray\":[{\"proid\":\"101\",\"rankingtype\":\"0\"}]}}";

	@Test
	public void anErrorPageReplyShowsTheLastGoodPage() throws Exception {
		Tab1Activity activity = startHome();
		// The body handed to answering is an HTML error page, not JSON; the refresh still ends
		// with its done toast and the four rows remain.
		HttpServer server = answering("<html>502 Bad Gateway</html>");
		pull(activity, 300);
		waitTicking(() -> ShadowToast.showedToast("刷新完成"));
		server.stop(0);
		assertEquals(4, hotGames(activity).getChildCount());
	}

	@Test
	public void aLoadMoreReplyWithoutGamesEndsTheList() throws Exception {
		Tab1Activity activity = startHome();
		// The load-more reply has a page count but no game array, which ends the list without
		// changing its four rows.
		HttpServer server = answering("{\"status\":1,\"msg\":\"\",\"data\":{\"totalpage\":3}}");
		ShadowToast.reset();
		pull(activity, -300);
		awaitToast("没有更多数据了");
		server.stop(0);
		assertEquals(4, hotGames(activity).getChildCount());
	}

	@Test
	public void aFailedLoadMoreLoadsTheSamePageNextTime() {
		Tab1Activity activity = startHome();
		String server = System.getProperty(BackendRoute.PROPERTY);
		// Nothing listens on port 1, so the load-more request fails.
		System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:1");
		ShadowToast.reset();
		pull(activity, -300);
		awaitToast("加载失败");
		System.setProperty(BackendRoute.PROPERTY, server);
		// The retry yields 8 rows, the same as the first successful page in the paging test, so
		// the failed attempt did not advance the page counter.
		pull(activity, -300);
		awaitToast("加载成功");
		assertEquals(8, hotGames(activity).getChildCount());
	}

	@Test
	public void aTapOnAHomePageWithoutBannersOpensNothing() throws Exception {
		// The short home reply is set up before startHome, so the first load already sees no
		// banners.
		HttpServer server = answering(SHORT_HOME);
		Tab1Activity activity = startHome();
		touch(activity.findViewById(R.id.viewPager), 10, 10);
		server.stop(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theThirdTopRowWithTwoTopGamesOpensNothing() throws Exception {
		HttpServer server = answering(SHORT_HOME);
		Tab1Activity activity = startHome();
		// The third top row is clicked though only two top games came back; idling the main looper
		// runs any posted work before checking that nothing started.
		activity.findViewById(R.id.rl_weekTop3).performClick();
		ShadowLooper.idleMainLooper();
		server.stop(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
