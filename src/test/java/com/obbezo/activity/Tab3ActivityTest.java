/*
 * Robolectric tests of the recharge screen, opened with a fromTab4 extra of 0 as the main screen's
 * third tab does. Each payment goes through pay, which clears old toasts, taps the pay button and
 * returns the next toast text, so tests can walk the checks in the order the screen makes them:
 * login, game account, amount, amount above zero, balance, and a chosen game when paying with
 * ledian. Balances are set and read on the Users.User that loggedIn returns.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.LoadingDialog;
import com.obbezo.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


public class Tab3ActivityTest extends AppTestCase {

	/** As MainActivity's third tab starts it. */
	private static Tab3Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab3Activity.class).putExtra("fromTab4", 0);
		return Robolectric.buildActivity(Tab3Activity.class, intent).setup().get();
	}

	private static String pay(Tab3Activity screen) {
		ShadowToast.reset();
		screen.findViewById(R.id.tv_pay).performClick();
		return waitForToast();
	}

	@Test
	public void ledianRechargesTheGameChosenOnTheWheel() {
		Users.User user = loggedIn("13800000031", "123456");
		// Fifty in ledian and a payment of 20 leave 30, the value asserted at the end.
		user.ledian = 50;
		Tab3Activity screen = open();
		type(screen, R.id.et_account, "player01");
		// Switching to ledian shows the game row, whose tap opens the wheel in a popup once it
		// appears.
		screen.findViewById(R.id.rl_ledian).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_game).getVisibility());
		screen.findViewById(R.id.ll_game).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView wheel = popup.getContentView().findViewById(R.id.wheelView);
		((ViewGroup) wheel.getChildAt(0)).getChildAt(2).performClick();
		// Tapping the third wheel entry picks it; tapping it again closes the popup, which needs
		// an idle of the main looper to take effect.
		assertEquals("星际远征", ((TextView) screen.findViewById(R.id.tv_game)).getText().toString());
		((ViewGroup) wheel.getChildAt(0)).getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());

		type(screen, R.id.et_amount, "20");
		assertEquals("充值成功", pay(screen));
		assertEquals(30.0, user.ledian, 0.001);
	}

	@Test
	public void payChecksLoginFieldsGameAndBalance() {
		Tab3Activity screen = open();
		// Without login the toast asks for one and the login screen is started.
		assertEquals("请先登录", pay(screen));
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		Users.User user = loggedIn("13800000032", "123456");
		assertEquals("请输入游戏账号", pay(screen));
		type(screen, R.id.et_account, "player01");
		assertEquals("请输入金额", pay(screen));
		type(screen, R.id.et_amount, "0");
		assertEquals("金额必须大于零", pay(screen));
		type(screen, R.id.et_amount, "5");
		// With an account and 5 entered, the default payment fails on the zero balance; choosing
		// ledian then asks for a game instead.
		assertEquals("乐豆余额不足", pay(screen));
		screen.findViewById(R.id.rl_ledian).performClick();
		assertEquals("请选择游戏", pay(screen));
		// None of the refused payments changed the balances, which still sum to zero.
		assertEquals(0.0, user.ledou + user.ledian, 0);
	}

	@Test
	public void aLoneDecimalPointIsNoAmount() {
		loggedIn("13800000033", "123456");
		Tab3Activity screen = open();
		type(screen, R.id.et_account, "player01");
		type(screen, R.id.et_amount, ".");
		// A bare point gets its own message rather than the above-zero one, so it is not read as
		// an amount of zero.
		assertEquals("请输入正确的金额", pay(screen));
	}

	@Test
	public void anErrorPageForTheGameListOpensNoWheel() throws Exception {
		// The game-list reply is an HTML page, so no wheel opens; the test waits for the loading
		// dialog to close before checking that no popup exists.
		HttpServer server = answering("<html>502 Bad Gateway</html>");
		Tab3Activity screen = open();
		screen.findViewById(R.id.rl_ledian).performClick();
		screen.findViewById(R.id.ll_game).performClick();
		waitFor(() -> shown(LoadingDialog.class) == null);
		server.stop(0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void aLayoutPassLeavesTheShownKeyboardAlone() {
		Tab3Activity screen = open();
		View account = screen.findViewById(R.id.et_account);
		account.requestFocus();
		InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(account, 0);
		// The keyboard shows and settles before the handler starts recording, so only later show
		// or hide requests are caught.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		List<Boolean> keyboard = new ArrayList<>();
		shadowOf(imm).setSoftInputVisibilityHandler(keyboard::add);
		screen.findViewById(R.id.rl_ledian).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Showing the ledian row changes the layout but must neither show nor hide the keyboard.
		assertEquals(new ArrayList<Boolean>(), keyboard);
	}
}
