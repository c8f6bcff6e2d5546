/*
 * Tests GameDetailsActivity, opened with a game id, a tab index and an ApkModel holding the
 * download address. It covers the header, the details tab and screenshot gallery, taking a gift
 * and copying its code, the events tab, and the download button's login and coming-soon cases. It
 * also covers an unknown game, a score of 6 from a one-off server, and rebuilding the tabs after
 * recreate, both online and offline. open returns the activity, while page keeps the controller so
 * tests can recreate it.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.obbezo.R;
import com.obbezo.model.ApkModel;
import com.obbezo.util.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



public class GameDetailsActivityTest extends GamesTestCase {

	/** Opens a game's page as the lists do: gameId, the tab to show and the 0202 download address. */
	private GameDetailsActivity open(String gameId, int label, String url) {
		return page(gameId, label, url).get();
	}

	private static ActivityController<GameDetailsActivity> page(String gameId, int label, String url) {
		ApkModel apk = new ApkModel();
		apk.setUrl(url);
		Intent intent = new Intent().putExtra("gameId", gameId).putExtra("detailLabelNum", label).putExtra("apk", apk);
		return Robolectric.buildActivity(GameDetailsActivity.class, intent).setup();
	}

	@Test
	public void headerDetailsAndScreenshotGallery() {
		// 1572864 bytes is 1.5 × 1024 × 1024, which matches the 1.5M shown as the size.
		GameDetailsActivity activity = open("101", 0, backend.apkUrl("game101", 1572864));
		// The header loads asynchronously, so the test waits for the score text with its 分 suffix.
		waitFor(() -> text(activity.getWindow().getDecorView(), R.id.game_details_sore).equals("4.5分"));
		View page = activity.getWindow().getDecorView();
		assertEquals("星辰物语", text(page, R.id.game_details_name));
		assertEquals("角色扮演", text(page, R.id.game_details_type1));
		assertEquals("1.5M", text(page, R.id.game_details_size));
		// The details title exists only once the details tab page is built, so it is awaited
		// separately.
		waitFor(() -> activity.findViewById(R.id.game_details_details_title) != null);
		assertEquals("星辰物语：游戏介绍", text(page, R.id.game_details_details_title));
		LinearLayout shots = activity.findViewById(R.id.game_details_img_linear);
		assertEquals(3, shots.getChildCount());

		// Tapping the second screenshot opens the gallery, and a gallery built from that intent
		// shows 2 of 3.
		shots.getChildAt(1).performClick();
		Intent gallery = waitForStart(activity);
		assertEquals(GameDetailsGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		GameDetailsGalleryActivity galleryActivity = Robolectric.buildActivity(GameDetailsGalleryActivity.class, gallery).setup().get();
		assertEquals("2/3", text(galleryActivity.getWindow().getDecorView(), R.id.game_details_gallery_current_position));
	}

	@Test
	public void takingAGiftShowsItsCodeAndLeadsToTheCodeBox() {
		// Taking a gift needs a logged-in user.
		loggedIn("13800000002", "abc123");
		GameDetailsActivity activity = open("101", 1, backend.apkUrl("game101", 1572864));
		waitFor(() -> activity.findViewById(R.id.gamedetails_gift_list_listview) != null
				&& ((ListView) activity.findViewById(R.id.gamedetails_gift_list_listview)).getAdapter().getCount() == 3);
		ListView gifts = activity.findViewById(R.id.gamedetails_gift_list_listview);
		assertEquals("新手礼包", text(row(gifts, 0), R.id.game_details_gift_name));

		// The first gift's code has 10 characters; copy puts exactly that text on the clipboard,
		// and yes opens GiftCenterActivity with code 1.
		row(gifts, 0).findViewById(R.id.game_details_gift_take).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = text(dialog.getWindow().getDecorView(), R.id.game_details_gift_dialog_codenum);
		assertEquals(10, code.length());
		dialog.findViewById(R.id.game_details_gift_dialog_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getText().toString());
		dialog.findViewById(R.id.game_details_gift_dialog_yes).performClick();
		Intent box = waitForStart(activity);
		assertEquals(GiftCenterActivity.class.getName(), box.getComponent().getClassName());
		assertEquals(1, box.getIntExtra("code", 0));

		// the third gift has no stock left: the server's message is shown
		ShadowToast.reset();
		row(gifts, 2).findViewById(R.id.game_details_gift_take).performClick();
		assertEquals("礼包已领完", waitForToast());
	}

	@Test
	public void eventTabOpensTheEventPage() {
		GameDetailsActivity activity = open("101", 0, backend.apkUrl("game101", 1572864));
		// the details tab shows its page first (its reply replaces whatever tab is shown), then the user taps events
		waitFor(() -> activity.findViewById(R.id.game_details_details_title) != null);
		((RadioButton) activity.findViewById(R.id.game_down_details_rb3)).setChecked(true);
		waitFor(() -> activity.findViewById(R.id.lv_active) != null
				&& ((ListView) activity.findViewById(R.id.lv_active)).getAdapter().getCount() == 2);
		ListView events = activity.findViewById(R.id.lv_active);
		assertEquals("双旦狂欢，登录送好礼", text(row(events, 0), R.id.tv_title));
		tapRow(events, 0);
		Intent page = waitForStart(activity);
		assertEquals(ExerciseDetailActivity.class.getName(), page.getComponent().getClassName());
		// The event page gets its address in the "url" extra.
		assertEquals(backend.imageUrl("event-101-1"), page.getStringExtra("url"));
	}

	@Test
	public void downloadNeedsLoginAndAGameWithoutAddressIsComingSoon() {
		GameDetailsActivity activity = open("101", 0, backend.apkUrl("game101", 1572864));
		// Logged out, the download button opens LoginActivity; after login the same button opens
		// the apk address with ACTION_VIEW.
		activity.findViewById(R.id.download_btn).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
		loggedIn("13800000003", "abc123");
		activity.findViewById(R.id.download_btn).performClick();
		Intent open = waitForStart(activity);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(backend.apkUrl("game101", 1572864), open.getDataString());

		// With an empty address the button reads 敬请期待, and tapping it starts nothing.
		GameDetailsActivity soon = open("112", 0, "");
		assertEquals("敬请期待", text(soon.getWindow().getDecorView(), R.id.game_details_download));
		soon.findViewById(R.id.download_btn).performClick();
		assertTrue(shadowOf(soon).getNextStartedActivity() == null);
	}

	@Test
	public void anUnknownGameSaysSo() {
		// Game 999 is unknown to the backend, so the toast says so.
		open("999", 0, "");
		assertEquals("游戏不存在", waitForToast());
	}

	@Test
	public void aScoreAboveFiveStillShowsTheHeader() throws Exception {
		// answering returns a server that replies with this body; its score "6" is above five, yet
		// the header must still show 6分. The server is stopped at the end.
		HttpServer server = answering("{\"status\":\"1\",\"data\":{\"commoninfo\":{\"name\":\"星辰物语\",\"imurl\":\"\","
				+ "\"desc1\":\"\",\"desc2\":\"\",\"count\":\"1.5M\",\"score\":\"6\",\"loadurl\":\"\"}}}");
		GameDetailsActivity activity = open("101", 0, "");
		waitFor(() -> text(activity, R.id.game_details_sore).equals("6分"));
		server.stop(0);
	}

	@Test
	public void aTurnedScreenBuildsItsTabsAgain() {
		ActivityController<GameDetailsActivity> page = page("101", 0, backend.apkUrl("game101", 1572864));
		waitFor(() -> page.get().findViewById(R.id.game_details_details_title) != null);
		// Right after recreate the details title is already shown; waiting for the LoadingDialog
		// to close lets loading settle before the next step.
		page.recreate();
		assertEquals("星辰物语：游戏介绍", text(page.get(), R.id.game_details_details_title));
		waitFor(() -> shown(LoadingDialog.class) == null);
		// events, then details again, and the screen turns before the details come
		((RadioButton) page.get().findViewById(R.id.game_down_details_rb3)).setChecked(true);
		((RadioButton) page.get().findViewById(R.id.game_down_details_rb1)).setChecked(true);
		page.recreate();
		waitFor(() -> shown(LoadingDialog.class) == null);
		assertEquals("星辰物语：游戏介绍", text(page.get(), R.id.game_details_details_title));
	}

	@Test
	public void aTurnedGiftTabStillWorksOffline() {
		ActivityController<GameDetailsActivity> page = page("101", 1, backend.apkUrl("game101", 1572864));
		waitFor(() -> page.get().findViewById(R.id.gamedetails_gift_list_listview) != null
				&& ((ListView) page.get().findViewById(R.id.gamedetails_gift_list_listview)).getAdapter().getCount() == 3
				&& shown(LoadingDialog.class) == null);
		// With the backend stopped before recreate every request fails, and afterwards the fl_Fail
		// view is visible.
		backend.stop();
		page.recreate();
		// the header and both gift tabs (the one built again and the new one) say they got nothing
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(View.VISIBLE, page.get().findViewById(R.id.fl_Fail).getVisibility());
	}
}
