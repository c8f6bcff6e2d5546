/*
 * Tests paying for a claimed game account from ClaimingPayActivity. It covers the balance path
 * through ValidatePaypasswordToRecycleActivity, the redirect when no pay password is set, the
 * low-balance toast and the other pay ways in ClaimPayActivity. buyer sets the logged-in user's 乐豆
 * and pay password and mirrors whether one exists into the local pay-password label. open builds
 * the pay screen for account 101 at ¥20. The last test points BackendRoute's property at a local
 * HttpServer to capture the Alipay request body.
 */
package com.obbezo.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.SaveGetUserMsg;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URLDecoder;

import stubs.net.BackendRoute;

public class ClaimingPayActivityTest extends AppTestCase {

	/** A buyer with this much 乐豆 and pay password (null: none set). */
	private Users.User buyer(double ledou, String payPassword) {
		// Balance and pay password are changed on the user object that loggedIn returns, so no
		// request is needed to set them.
		Users.User user = loggedIn("13800000007", "abc123");
		user.ledou = ledou;
		user.payPassword = payPassword;
		// The local label is 1 when a pay password is given and 0 for null; with label 0 the next
		// button leads to PaymentPasswordResetActivity instead of the password check.
		new SaveGetUserMsg(RuntimeEnvironment.getApplication()).savePayPasswordLabel(payPassword == null ? 0 : 1);
		return user;
	}

	/** The pay screen as ClaimFragment opens it for account 101 (flag 0, ¥20). */
	private static ClaimingPayActivity open() {
		// The model carries recycle id 101, flag 0, the game name and sale price 20, and is passed
		// as the "model" extra.
		ClaimListViewModel model = new ClaimListViewModel();
		model.setRecycleId("101");
		model.setFlag("0");
		model.setName("星辰战纪");
		model.setSalePrice("20");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimingPayActivity.class).putExtra("model", model);
		return Robolectric.buildActivity(ClaimingPayActivity.class, intent).setup().get();
	}

	@Test
	public void claimIsPaidFromTheBalanceWithThePayPassword() {
		Users.User user = buyer(100, "123456");
		ClaimingPayActivity pay = open();
		// Waits for the game name to load before checking the price line and the balance, which is
		// shown with two decimals.
		waitFor(() -> ((TextView) pay.findViewById(R.id.tv_game)).getText().length() > 0);
		assertEquals("¥20", ((TextView) pay.findViewById(R.id.tv_pay)).getText().toString());
		assertEquals("100.00", ((TextView) pay.findViewById(R.id.tv_left_money)).getText().toString());
		pay.findViewById(R.id.iv_detail).performClick();
		// The detail icon opens a gallery that starts on the first of two images.
		ClaimDetailsGalleryActivity gallery = next(pay, ClaimDetailsGalleryActivity.class);
		assertEquals("1/2", ((TextView) gallery.findViewById(R.id.game_details_gallery_current_position)).getText().toString());

		// Idling the main looper first lets pending main-thread work finish before the next button
		// is pressed.
		ShadowLooper.idleMainLooper();
		pay.findViewById(R.id.btn_next).performClick();
		ValidatePaypasswordToRecycleActivity validate = next(pay, ValidatePaypasswordToRecycleActivity.class);
		EditText password = validate.findViewById(R.id.validate_paypassword_edit);
		// Setting the text is enough to submit the password. A wrong one gives 支付密码错误; the right
		// one claims the account, finishes both screens and takes 20 from 100, leaving 80.
		password.setText("111111");
		awaitToast("支付密码错误");
		password.setText("123456");
		awaitToast("认领成功，可在交易明细中查看账号密码");
		assertTrue(validate.isFinishing());
		assertTrue(pay.isFinishing());
		assertEquals(80, user.ledou, 0.001);

		// Opening the pay screen again for the same account reports that it is already claimed.
		open();
		awaitToast("该账号已被认领");
	}

	@Test
	public void payPasswordMustBeSetAndBalanceSuffice() {
		buyer(5, null);
		ClaimingPayActivity pay = open();
		pay.findViewById(R.id.btn_next).performClick();
		// With no pay password, next starts PaymentPasswordResetActivity with label 0.
		Intent set = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaymentPasswordResetActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(0, set.getIntExtra("label", -1));

		// Calling buyer again for the same phone adds a password but keeps 5 乐豆, below the 20
		// price, so the right password ends in the low-balance toast.
		buyer(5, "123456");
		ShadowLooper.idleMainLooper();
		pay.findViewById(R.id.btn_next).performClick();
		ValidatePaypasswordToRecycleActivity validate = next(pay, ValidatePaypasswordToRecycleActivity.class);
		((EditText) validate.findViewById(R.id.validate_paypassword_edit)).setText("123456");
		awaitToast("乐豆余额不足，请先充值");
	}

	@Test
	public void otherPayWaysOpenFromThePayScreen() {
		buyer(100, "123456");
		ClaimingPayActivity pay = open();
		pay.findViewById(R.id.iv_point).performClick();
		ClaimPayActivity ways = next(pay, ClaimPayActivity.class);
		GridView grid = ways.findViewById(R.id.claim_pay_gridview);
		// Grid cell 2 is the 乐豆 way, and its price text shows the 20 as 20.0.
		assertEquals("支付20.0乐豆", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_claim_pay_price)).getText().toString());
		// Alipay: the payment service answers unpaid
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_claim_pay_btn).performClick();
		awaitToast("支付失败");
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_claim_pay_btn).performClick();
		// The 乐豆 way starts an activity with label 1.
		assertEquals(1, shadowOf(ways).getNextStartedActivity().getIntExtra("label", -1));
	}

	@Test
	public void alipayOrderIsAskedWithTheAlipayCode() throws Exception {
		buyer(100, "123456");
		ClaimingPayActivity pay = open();
		pay.findViewById(R.id.iv_point).performClick();
		ClaimPayActivity ways = next(pay, ClaimPayActivity.class);
		GridView grid = ways.findViewById(R.id.claim_pay_gridview);
		// a payment server that keeps what it was sent and takes nothing
		String[] key = new String[1];
		// Port 0 lets the system pick a free port. The handler stores the URL-decoded value after
		// "key=" and answers status 0, so no payment is made.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			key[0] = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8).substring("key=".length()), UTF_8);
			byte[] reply = "{\"status\":0,\"msg\":\"未知请求\"}".getBytes(UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// Sends the app's backend requests to this server; stopping it in finally frees the port
		// even when the assertion fails.
		System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_claim_pay_btn).performClick();
			// Blocks until the handler has recorded a request body.
			waitFor(() -> key[0] != null);
			// the request opens with the Alipay order code (text in whole groups of 3 characters encodes to a prefix of the key)
			assertTrue(key[0].startsWith(Base64Utils.base64Encode("yunyoutype=0701")));
		} finally {
			server.stop(0);
		}
	}
}
