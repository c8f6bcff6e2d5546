/*
 * Robolectric tests of the gift center screen, which `open` starts with an int "code" extra: 0
 * shows the gift grids and 1 the code box in these tests. The tests seed the stub backend through
 * `loggedIn` and raw `call` requests, then wait on adapter counts because every list fills
 * asynchronously. The shared `controller` lets a test pause and resume the same activity to act
 * out a return to the screen, which reloads the code box.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.net.BackendRoute;

public class GiftCenterActivityTest extends GamesTestCase {

	/**
	 * Set by `open`, so a test must call `open` before it pauses or resumes the screen.
	 */
	private ActivityController<GiftCenterActivity> controller;

	/**
	 * Builds the activity with the "code" extra and takes it through setup, so its first loads
	 * have already started on return.
	 */
	private GiftCenterActivity open(int code) {
		controller = Robolectric.buildActivity(GiftCenterActivity.class, new Intent().putExtra("code", code)).setup();
		return controller.get();
	}

	@Test
	public void giftGridsOpenTheListsAndTheGamePage() {
		GiftCenterActivity activity = open(0);
		GridView exclusive = activity.findViewById(R.id.gift_center_gift_gridview);
		GridView codes = activity.findViewById(R.id.gift_center_code_gridview);
		// The two grids fill from separate loads, so the wait covers both counts from the seed: 5
		// exclusive gifts and 3 code gifts.
		waitFor(() -> exclusive.getAdapter().getCount() == 5 && codes.getAdapter().getCount() == 3);
		assertEquals("星辰物语", column(exclusive, R.id.gift_center_fragment_name).get(0));
		assertEquals("新手礼包", column(exclusive, R.id.gift_center_fragment_gift_type).get(0));
		assertEquals("激活码", column(codes, R.id.gift_center_fragment_gift_type).get(0));

		activity.findViewById(R.id.gift_center_code_layout).performClick();
		Intent list = waitForStart(activity);
		assertEquals(ExclusiveGiftListActivity.class.getName(), list.getComponent().getClassName());
		// The code section opens the gift list screen with giftLabel 2; the default of 0 would
		// mean the extra was never set.
		assertEquals(2, list.getIntExtra("giftLabel", 0));

		// Row 2 of the exclusive grid belongs to game "102", so the game page must receive that id
		// and detailLabelNum 1.
		tapRow(exclusive, 2);
		Intent details = waitForStart(activity);
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("gameId"));
		assertEquals(1, details.getIntExtra("detailLabelNum", 0));
	}

	@Test
	public void codeBoxNeedsLogin() {
		GiftCenterActivity activity = open(0);
		((RadioButton) activity.findViewById(R.id.gift_center_rb2)).setChecked(true);
		assertEquals(LoginActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
		assertTrue(((RadioButton) activity.findViewById(R.id.gift_center_rb1)).isChecked());
	}

	@Test
	public void codeBoxPagesUnusedCodesAndListsUsedOnes() throws Exception {
		Users.User user = loggedIn("13800000004", "abc123");
		List<String> taken = new ArrayList<String>();
		// Takes 12 codes, from gift 501 when i is even and 504 when it is odd; `taken` keeps them
		// in order, so taken.get(11) is the newest.
		for (int i = 0; i < 12; i++) {
			String reply = call("yunyoutype=0503&userid=" + user.id + "&giftproid=" + (i % 2 == 0 ? "501" : "504"));
			taken.add(JSON.parseObject(reply).getJSONObject("data").getString("code"));
		}
		// Redeems the oldest code, leaving 11 unused codes and 1 used code.
		call("yunyoutype=gameserver-redeem&code=" + taken.get(0));

		GiftCenterActivity activity = open(1);
		ListView box = activity.findViewById(R.id.save_code_box_listview);
		// Newest first with 10 rows per page: page 1 shows taken.get(11) down to taken.get(2), and
		// page 2 adds only taken.get(1) as row 10.
		waitFor(() -> box.getAdapter().getCount() == 10);
		assertEquals(taken.get(11), column(box, R.id.save_code_box_codenum).get(0));
		pullUp(box);
		waitFor(() -> box.getAdapter().getCount() == 11);
		assertEquals(taken.get(1), column(box, R.id.save_code_box_codenum).get(10));
		pullUp(box);
		// A third pull finds nothing more and only shows the end-of-data toast.
		assertEquals("没有更多数据了", waitForToast());

		// The copy button of row 0 puts that row's code, the newest one, on the clipboard.
		row(box, 0).findViewById(R.id.save_code_box_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(taken.get(11), clipboard.getText().toString());

		((RadioButton) activity.findViewById(R.id.save_code_box_rb2)).setChecked(true);
		// The used tab lists only the redeemed code.
		waitFor(() -> box.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(taken.get(0)), column(box, R.id.save_code_box_codenum));

		// back on the code box: the unused codes again, page 1 once
		controller.pause().resume();
		waitFor(() -> box.getAdapter().getCount() == 10);
		// Runs the main looper for a whole second, so a second page-1 reply would have time to
		// arrive; a count still at 10 shows page 1 was not added twice.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals(10, box.getAdapter().getCount());
	}

	@Test
	public void aTapOnTheCodeBoxWhileItReloadsIsHarmless() throws Exception {
		Users.User user = loggedIn("13800000005", "abc123");
		call("yunyoutype=0503&userid=" + user.id + "&giftproid=501");
		GiftCenterActivity activity = open(1);
		ListView box = activity.findViewById(R.id.save_code_box_listview);
		// Waits until rows are laid out, so the later touch lands on a row.
		waitTicking(() -> box.getChildCount() > 0);
		// A loopback socket that never accepts: requests sent to it get no reply, so the reload
		// that resume starts is still pending when the tap happens.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			// back on the code box: page 1 reloads and the user taps a code before the reply
			controller.pause().resume();
			// Touches the first row while that reload waits; the test expects the retry view, not
			// a crash.
			touch(box, 50, 10);
		}
		waitFor(() -> activity.findViewById(R.id.fl_Fail).getVisibility() == View.VISIBLE);
	}
}
