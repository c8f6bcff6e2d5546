/*
 * Drives the trade-history screen against the test backend: each test sets up a user there, opens
 * the screen with Robolectric and runs the main looper through waitFor until the list or empty
 * view appears. A purchase made straight on the backend before the screen starts is found by the
 * screen's first load, and tapping its row shows the bought account's password in a toast. Other
 * cases cover a user with no trades, a logged-out start and a screen destroyed before the password
 * reply arrives.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.SaveGetUserMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TradeDetailActivityTest extends AppTestCase {

	@Test
	public void boughtAccountShowsItsPasswordOnTap() throws Exception {
		Users.User user = loggedIn("13800000005", "abc123");
		user.payPassword = "123456";
		user.ledou = 100;
		// Buys record 101 for the user as another client would, paying from the 100 ledou set
		// above; the row later shows the 20 taken.
		call("yunyoutype=0404&userid=" + user.id + "&recid=101&type=0&paypwd=123456");
		TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_normal).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("-20乐豆", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_queryPwd).getVisibility());
		list.performItemClick(row, 0, 0);
		assertEquals("pw101", waitForToast());
	}

	@Test
	public void noTradesShowEmptyViewAndLoggedOutGoesToLogin() {
		loggedIn("13800000006", "abc123");
		TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

		// Clearing the saved user id makes the next screen send the user to login instead of
		// loading trades.
		new SaveGetUserMsg(activity).saveUserId("");
		TradeDetailActivity loggedOut = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingBeforeThePasswordComesShowsNothing() throws Exception {
		Users.User user = loggedIn("13800000007", "abc123");
		user.payPassword = "123456";
		user.ledou = 100;
		call("yunyoutype=0404&userid=" + user.id + "&recid=101&type=0&paypwd=123456");
		ActivityController<TradeDetailActivity> controller = Robolectric.buildActivity(TradeDetailActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The screen is torn down while the password request is still out, so its reply has no
		// screen to toast on.
		controller.pause().stop().destroy();
		// the reply comes while the looper runs on for two seconds
		long replied = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > replied);
		assertNull(ShadowToast.getLatestToast());
	}
}
