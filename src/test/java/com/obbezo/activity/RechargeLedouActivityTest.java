/*
 * Tests the Ledou top-up screen reached from the recharge centre. alipayPays installs a
 * PayTask.wallet that answers each order as paid, and unpaid clears it after every test. With the
 * wallet set, a purchase must credit ledou and open PaySuccessActivity. Without it, or when paying
 * through the WeChat option, nothing is credited and the screen stays open. The two static helpers
 * are also used by RechargeLedianActivityTest.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.GoodsViewGroup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class RechargeLedouActivityTest extends AppTestCase {

	/** Only here may Alipay pay: the wallet answers 9000 with the order's own fields. */
	static void alipayPays() {
		// The order string is split at '&' into pairs, and each pair at its first '='. A value may
		// therefore contain '=', but every pair must contain one.
		PayTask.wallet = orderInfo -> {
			Map<String, String> order = new HashMap<>();
			for (String pair : orderInfo.split("&")) {
				order.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			JSONObject response = new JSONObject();
			// The fields are copied from the order itself, so the answer matches the order the
			// screen sent. For example, a 100.0 order is answered with total_amount 100.0.
			response.put("code", "10000");
			response.put("app_id", order.get("app_id"));
			response.put("seller_id", order.get("seller_id"));
			response.put("total_amount", order.get("total_amount"));
			response.put("out_trade_no", order.get("out_trade_no"));
			response.put("timestamp", order.get("timestamp"));
			JSONObject result = new JSONObject();
			result.put("alipay_trade_app_pay_response", response);
			Map<String, String> answer = new HashMap<>();
			// The answer is a map like the one the SDK's payment call returns, with the result
			// JSON carried as a string under "result".
			answer.put("resultStatus", "9000");
			answer.put("result", result.toJSONString());
			return answer;
		};
	}

	/** Opens the recharge centre and the screen behind one of its buttons, as the app does. */
	static <T extends Activity> T openFromCenter(int button, Class<T> screen) {
		RechargeCenterActivity center = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
		// The click only records the started intent. The target screen is built from that intent
		// afterwards, so it receives whatever extras the centre put in.
		center.findViewById(button).performClick();
		Intent intent = shadowOf(center).getNextStartedActivity();
		// Checks that the button opens the screen the caller expects before it is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@After
	public void unpaid() {
		// With the wallet null, an Alipay payment fails, and unpaidAlipayOrWechatCreditsNothing
		// depends on that.
		PayTask.wallet = null;
	}

	@Test
	public void paidAlipayTopUpCreditsLedouAndShowsTheReceipt() {
		Users.User user = loggedIn("13800000001", "123456");
		alipayPays();
		RechargeLedouActivity screen = openFromCenter(R.id.recharge_ledou_btn, RechargeLedouActivity.class);
		TextView price = screen.findViewById(R.id.recharge_ledounum_selected);
		// The default selection is 10.0, and the user's phone number is shown as the id.
		assertEquals("10.0", price.getText().toString());
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.user_id_ledou)).getText().toString());

		((GoodsViewGroup<?>) screen.findViewById(R.id.recharge_ledou_viewgroup)).getChildAt(1).performClick();
		// Child 1 costs 100.0 and credits 100.0 ledou, one per unit paid.
		assertEquals("100.0", price.getText().toString());
		screen.findViewById(R.id.recharge_ledou_recharge_btn).performClick();

		PaySuccessActivity receipt = next(screen, PaySuccessActivity.class);
		assertTrue(screen.isFinishing());
		assertEquals(100.0, user.ledou, 0.001);
		// The order number must be longer than ten characters, and the order time must begin with
		// a yyyy-MM-dd date and a space.
		assertTrue(((TextView) receipt.findViewById(R.id.tv_order_num)).getText().length() > 10);
		assertEquals("支付宝", ((TextView) receipt.findViewById(R.id.tv_trade_type)).getText().toString());
		assertTrue(((TextView) receipt.findViewById(R.id.tv_order_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
	}

	@Test
	public void unpaidAlipayOrWechatCreditsNothing() {
		Users.User user = loggedIn("13800000002", "123456");
		// alipayPays is not called here, so the Alipay attempt fails with 支付失败.
		RechargeLedouActivity screen = openFromCenter(R.id.recharge_ledou_btn, RechargeLedouActivity.class);
		screen.findViewById(R.id.recharge_ledou_recharge_btn).performClick();
		assertEquals("支付失败", waitForToast());

		screen.findViewById(R.id.recharge_ledou_by_wechat_layout).performClick();
		screen.findViewById(R.id.recharge_ledou_recharge_btn).performClick();
		// After the WeChat attempt, the test waits until the latest dialog is dismissed. Only then
		// can it check that no screen was started and no ledou was credited.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		assertEquals(0.0, user.ledou, 0);
	}

	@Test
	public void customAmountWithAStrayDotIsRefused() {
		loggedIn("13800000003", "123456");
		RechargeLedouActivity screen = openFromCenter(R.id.recharge_ledou_btn, RechargeLedouActivity.class);
		EditText custom = (EditText) ((GoodsViewGroup<?>) screen.findViewById(R.id.recharge_ledou_viewgroup)).getChildAt(5);
		custom.performClick();
		// "1.2." has two dots. It must reach the price label as typed but be refused as an
		// incorrect amount.
		custom.setText("1.2.");
		waitFor(() -> "1.2.".equals(((TextView) screen.findViewById(R.id.recharge_ledounum_selected)).getText().toString()));
		screen.findViewById(R.id.recharge_ledou_recharge_btn).performClick();
		assertEquals("请输入正确的金额", waitForToast());
	}
}
