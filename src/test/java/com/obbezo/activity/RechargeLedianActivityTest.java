/*
 * Covers the Ledian top-up screen: an Alipay order paid from the recharge centre, and an own
 * amount that is only a dot. It reuses alipayPays and openFromCenter from
 * RechargeLedouActivityTest. unpaid clears PayTask.wallet after each test so that a paying wallet
 * set in one test does not carry into the next.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.GoodsViewGroup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class RechargeLedianActivityTest extends AppTestCase {

	@After
	public void unpaid() {
		// With no wallet set, an Alipay payment does not succeed.
		PayTask.wallet = null;
	}

	@Test
	public void paidAlipayTopUpCreditsLedianAtHalfPrice() {
		Users.User user = loggedIn("13800000011", "123456");
		RechargeLedouActivityTest.alipayPays();
		RechargeLedianActivity screen = RechargeLedouActivityTest.openFromCenter(R.id.recharge_ledian_btn, RechargeLedianActivity.class);
		TextView price = screen.findViewById(R.id.recharge_lediannum_selected);
		// The screen opens with a selected price of 5.0.
		assertEquals("5.0", price.getText().toString());

		((GoodsViewGroup<?>) screen.findViewById(R.id.recharge_ledian_viewgroup)).getChildAt(3).performClick();
		// Child 3 has a price of 500.0. After paying, user.ledian is 1000.0, two units per unit
		// paid, and ledou stays 0.
		assertEquals("500.0", price.getText().toString());
		screen.findViewById(R.id.recharge_ledian_recharge_btn).performClick();

		PaySuccessActivity receipt = next(screen, PaySuccessActivity.class);
		assertEquals(1000.0, user.ledian, 0.001);
		assertEquals(0.0, user.ledou, 0);
		assertEquals("支付宝", ((TextView) receipt.findViewById(R.id.tv_trade_type)).getText().toString());
	}

	@Test
	public void aLoneDecimalPointAsTheOwnAmountAsksForACorrectAmount() {
		loggedIn("13800000011", "123456");
		RechargeLedianActivity screen = Robolectric.buildActivity(RechargeLedianActivity.class).setup().get();
		GoodsViewGroup<?> group = screen.findViewById(R.id.recharge_ledian_viewgroup);
		// Child 5 is the EditText for an own amount. Clicking it first selects it, so its text
		// becomes the selected price.
		group.getChildAt(5).performClick();
		((EditText) group.getChildAt(5)).setText(".");
		// Idling lets the typed text reach the price label before the label is read.
		ShadowLooper.idleMainLooper();
		assertEquals(".", ((TextView) screen.findViewById(R.id.recharge_lediannum_selected)).getText().toString());
		screen.findViewById(R.id.recharge_ledian_recharge_btn).performClick();
		// The lone dot reaches the label unchanged, but pressing recharge must refuse it as an
		// incorrect amount.
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
	}
}
