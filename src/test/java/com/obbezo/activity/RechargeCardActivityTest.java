/*
 * Tests redeeming a recharge card by number and password. redeem fills both fields, presses the
 * button and returns the toast text, so one screen can be checked against several refusals in a
 * row. A valid card finishes the screen and then appears in CardListActivity.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.obbezo.R;
import com.obbezo.testing.AppTestCase;
import com.obbezo.widget.CardRuleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class RechargeCardActivityTest extends AppTestCase {

	/**
	 * Uses the same field ids as the login screen; callers pass an empty password to test the
	 * missing-password case.
	 */
	private static String redeem(RechargeCardActivity screen, String number, String password) {
		((EditText) screen.findViewById(R.id.login_user_edit)).setText(number);
		((EditText) screen.findViewById(R.id.login_password_edit)).setText(password);
		// Clearing old toasts and idling the main looper before the click keeps an earlier toast
		// from being read as this redeem's answer.
		ShadowToast.reset();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.login_btn).performClick();
		return waitForToast();
	}

	@Test
	public void aRedeemedCardBecomesTheUsersCard() {
		loggedIn("13800000041", "123456");
		RechargeCardActivity screen = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
		assertEquals("充值成功", redeem(screen, "LD20170001", "246810"));
		assertTrue(screen.isFinishing());

		ListView cards = Robolectric.buildActivity(CardListActivity.class).setup().get().findViewById(R.id.lv_card);
		// The card list fills after setup, so the test polls until its adapter holds exactly one
		// card.
		waitFor(() -> cards.getAdapter().getCount() == 1);
	}

	@Test
	public void redeemNeedsNumberPasswordAndAFreeCard() {
		loggedIn("13800000042", "123456");
		RechargeCardActivity screen = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
		// The rule link must open a CardRuleDialog.
		screen.findViewById(R.id.ll_rule).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CardRuleDialog);
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入充值卡卡号", waitForToast());
		((EditText) screen.findViewById(R.id.login_user_edit)).setText("LD");
		// Any typed number makes the button clickable, and clearing the field makes it unclickable
		// again.
		assertTrue(screen.findViewById(R.id.login_btn).isClickable());
		((EditText) screen.findViewById(R.id.login_user_edit)).setText("");
		assertFalse(screen.findViewById(R.id.login_btn).isClickable());

		assertEquals("请输入充值卡密码", redeem(screen, "LD20170002", ""));
		// Refusals are checked in order: wrong password, expired card, card already redeemed. Each
		// uses a different card number. None of them may finish the screen.
		assertEquals("卡号或密码错误", redeem(screen, "LD20170002", "000000"));
		assertEquals("该卡已过期", redeem(screen, "LD20170003", "112233"));
		assertEquals("该卡已被兑换", redeem(screen, "LD20170004", "445566"));
		assertFalse(screen.isFinishing());
	}
}
