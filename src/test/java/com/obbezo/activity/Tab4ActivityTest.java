/*
 * Robolectric tests of the personal center screen, started fresh with started() after loggedIn or
 * after a user id is saved by hand. LOGIN_ENTRIES and LOGIN_TARGETS are read in step, so a
 * logged-in tap on each entry must start the class at the same index, while a logged-out tap on
 * any of them starts the login screen. Tests also cover the shown balances and masked phone,
 * logging out, the fail view when the profile cannot load, and a log-out the backend refuses; one
 * points BackendRoute.PROPERTY at port 1 and restores it before retrying.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.global.GlobalConstants;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.SaveGetUserMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.net.BackendRoute;

public class Tab4ActivityTest extends AppTestCase {

	/** The entries that need a login, and the screens they open for a logged-in user. */
	private static final int[] LOGIN_ENTRIES = {R.id.to_personal_card_layout, R.id.personal_center_fast_recharge_layout,
			R.id.personal_center_msg_center_layout, R.id.personal_center_invitate_codce_layout,
			R.id.personal_center_recycle_layout, R.id.ll_card, R.id.rl_card};
	/**
	 * Must keep the length and order of LOGIN_ENTRIES, since the loop pairs them by index.
	 */
	private static final Class<?>[] LOGIN_TARGETS = {PersonalCardActivity.class, RechargeCenterActivity.class,
			MessageCenterListActivity.class, ShareInvitateCodeActivity.class, RecycleProgressActivity.class,
			CardListActivity.class, RechargeCardActivity.class};

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Taps the view and gives the screen it starts. */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap sees only the screen
		// it started; with none it gives null and the caller's getComponent throws.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Tab4Activity started() {
		return Robolectric.buildActivity(Tab4Activity.class).setup().get();
	}

	@Test
	public void showsTheUserAndOpensItsEntries() {
		Users.User user = loggedIn("13812345678", "abc123");
		// ledou 12.5 shows as 12.50 with two decimals and ledian 30 as 30; the discount rate is
		// zeroed so the later check shows that loading the screen set it to 1.0.
		user.ledou = 12.5;
		user.ledian = 30;
		GlobalConstants.DISCOUNT_RATE = 0;
		Tab4Activity activity = started();
		waitFor(() -> text(activity, R.id.personal_center_user_name).equals(user.nickName));
		// The phone keeps its first three and last four digits: 13812345678 becomes 138****5678.
		assertEquals("138****5678", text(activity, R.id.personal_center_user_phone));
		assertEquals("12.50", text(activity, R.id.personal_center_silver_num));
		assertEquals("30", text(activity, R.id.personal_center_coin_num));
		assertEquals(View.VISIBLE, visibility(activity, R.id.personal_center_msg_circle));
		assertEquals(View.VISIBLE, visibility(activity, R.id.exit_login));
		assertEquals(1.0, GlobalConstants.DISCOUNT_RATE, 0);

		// Logged in, each entry starts its paired screen instead of the login screen.
		for (int i = 0; i < LOGIN_ENTRIES.length; i++) {
			assertEquals(LOGIN_TARGETS[i].getName(), tap(activity, LOGIN_ENTRIES[i]).getComponent().getClassName());
		}
		assertEquals(TradeDetailActivity.class.getName(), tap(activity, R.id.trade_details_text).getComponent().getClassName());
		Intent service = tap(activity, R.id.personal_center_link_customer_layout);
		assertEquals(OnlineServiceActivity.class.getName(), service.getComponent().getClassName());
		Intent about = tap(activity, R.id.personal_center_aboutus_layout);
		// The about screen is built from the intent the tap started, and its back button finishes
		// it.
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("乐游 版本号：1", text(aboutUs, R.id.about_us_version));
		aboutUs.findViewById(R.id.about_us_back).performClick();
		assertTrue(aboutUs.isFinishing());
	}

	@Test
	public void loggingOutClearsTheUserAndEntriesThenAskForALogin() {
		loggedIn("13812345678", "abc123");
		// A saved pay-password label of 1 lets the test see log-out reset it to 0.
		new SaveGetUserMsg(RuntimeEnvironment.getApplication()).savePayPasswordLabel(1);
		Tab4Activity activity = started();
		// The trade-details link showing marks the logged-in profile as loaded before the log-out
		// tap.
		waitFor(() -> visibility(activity, R.id.trade_details_text) == View.VISIBLE);

		activity.findViewById(R.id.exit_login).performClick();
		assertEquals("您已退出登录！", waitForToast());
		assertEquals("", new SaveGetUserMsg(activity).getUserId());
		assertEquals(0, new SaveGetUserMsg(activity).getPayPasswordLabel());
		// The screen falls back to its logged-out texts and hides the log-out button.
		assertEquals("未登录", text(activity, R.id.personal_center_user_name));
		assertEquals("0.00", text(activity, R.id.personal_center_silver_num));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.exit_login));
		// After log-out every login entry leads to the login screen, while about-us still opens
		// directly.
		for (int id : LOGIN_ENTRIES) {
			assertEquals(LoginActivity.class.getName(), tap(activity, id).getComponent().getClassName());
		}
		assertEquals(AboutUsActivity.class.getName(), tap(activity, R.id.personal_center_aboutus_layout).getComponent().getClassName());

		// a new start without a user: the default avatar stays
		Tab4Activity again = started();
		// A fresh start with no user shows the login prompt in the phone line; logging out again
		// is refused with a not-logged-in toast.
		assertEquals("登录后能发现更多好玩", text(again, R.id.personal_center_user_phone));
		ImageView avatar = again.findViewById(R.id.user_img);
		waitFor(() -> avatar.getDrawable() != null);
		ShadowToast.reset();
		again.findViewById(R.id.exit_login).performClick();
		assertEquals("您尚未登录！", waitForToast());
	}

	@Test
	public void aFailedProfileShowsTheRetryViewUntilARetryWorks() {
		Users.User user = loggedIn("13812345678", "abc123");
		String server = System.getProperty(BackendRoute.PROPERTY);
		// Nothing listens on port 1, so the profile load fails: the fail view replaces the normal
		// page and a toast is shown.
		System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:1");
		Tab4Activity activity = started();
		waitFor(() -> visibility(activity, R.id.fl_Fail) == View.VISIBLE);
		assertEquals(View.GONE, visibility(activity, R.id.ll_normal));
		assertNotNull(ShadowToast.getLatestToast());

		System.setProperty(BackendRoute.PROPERTY, server);
		// With the real address back, the retry shows the normal page filled with the user's
		// nickname and hides the fail view.
		activity.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> visibility(activity, R.id.ll_normal) == View.VISIBLE);
		waitFor(() -> text(activity, R.id.personal_center_user_name).equals(user.nickName));
		assertEquals(View.GONE, visibility(activity, R.id.fl_Fail));
	}

	@Test
	public void aRefusedLogOutKeepsTheUserAndSaysWhy() {
		// The backend knows no user 99999, so it refuses the log-out; the id stays saved and the
		// button stays visible.
		new SaveGetUserMsg(RuntimeEnvironment.getApplication()).saveUserId("99999");
		Tab4Activity activity = started();
		ShadowToast.reset();
		activity.findViewById(R.id.exit_login).performClick();
		assertEquals("用户不存在", waitForToast());
		assertEquals("99999", new SaveGetUserMsg(activity).getUserId());
		assertEquals(View.VISIBLE, visibility(activity, R.id.exit_login));
	}
}
