/*
 * Tests setting and changing the pay password. The screen is opened from the personal card, each
 * entry is typed as a whole six-digit string, and results are checked in both the stub backend and
 * the stored label.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentPasswordResetActivityTest extends AccountTestCase {

	/**
	 * Taps the card's pay password row and builds the screen that tap started.
	 */
	private PaymentPasswordResetActivity openFromCard() {
		PersonalCardActivity card = Robolectric.buildActivity(PersonalCardActivity.class).setup().get();
		tap(card, R.id.personal_card_payment_password_layout);
		return next(card, PaymentPasswordResetActivity.class);
	}

	/**
	 * Each string is typed as one full entry, and the screen moves to its next step after each
	 * one.
	 */
	private static void enter(PaymentPasswordResetActivity pay, String... steps) {
		for (String digits : steps) {
			type(pay, R.id.payment_password_reset_edit, digits);
		}
	}

	@Test
	public void setsThenChangesPayPassword() {
		Users.User user = loggedIn("13600000001", "abc123");
		PaymentPasswordResetActivity pay = openFromCard();
		assertEquals("设置支付密码", text(pay, R.id.payment_password_set_title));
		// Setting takes two entries: the new password, then the same again.
		enter(pay, "123456");
		assertEquals("请再次输入支付密码", text(pay, R.id.payment_password_set_tishi));
		enter(pay, "123456");
		awaitToast("支付密码设置成功");
		assertTrue(pay.isFinishing());
		assertEquals("123456", user.payPassword);
		assertEquals(1, saved().getPayPasswordLabel());

		PaymentPasswordResetActivity change = openFromCard();
		assertEquals("修改支付密码", text(change, R.id.payment_password_set_title));
		// Changing takes three entries: the old password, the new one, and the new one again.
		enter(change, "123456", "654321", "654321");
		awaitToast("修改成功！");
		assertEquals("654321", user.payPassword);
	}

	@Test
	public void refusesMismatchAndWrongOldPayPassword() {
		Users.User user = loggedIn("13600000002", "abc123");
		PaymentPasswordResetActivity pay = openFromCard();
		// A mismatch keeps the screen open and stores no password.
		enter(pay, "123456", "123457");
		awaitToast("两次输入的密码不一致！");
		assertFalse(pay.isFinishing());
		assertNull(user.payPassword);

		// Marks the password as set both in the backend and in the stored label, so the screen
		// opens in change mode.
		user.payPassword = "123456";
		saved().savePayPasswordLabel(1);
		PaymentPasswordResetActivity change = openFromCard();
		enter(change, "000000", "654321", "654321");
		awaitToast("原支付密码错误");
		// A wrong old password leaves the stored one unchanged.
		assertEquals("123456", user.payPassword);
	}
}
