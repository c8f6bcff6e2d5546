/*
 * Exercises the recharge-card list and the direct recharge screen it opens, using Robolectric. The
 * tests check how the phone's seeded cards render, and that a valid card carries its amount into
 * RechargeCardTwoActivity. They also check that a used or newly redeemed card changes the list
 * once the list is paused and resumed. Two private helpers build the recharge screen and press its
 * OK button, and each test logs a user in first.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obbezo.R;
import com.obbezo.testing.AppTestCase;
import com.obbezo.widget.CardRuleDialog;
import com.obbezo.widget.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CardListActivityTest extends AppTestCase {

	/**
	 * Builds RechargeCardTwoActivity from the given intent, runs setup and waits until its game
	 * list holds four entries, so callers can click game rows 0 to 3 by position without racing
	 * the load.
	 */
	private static RechargeCardTwoActivity directRecharge(Intent intent) {
		RechargeCardTwoActivity screen = Robolectric.buildActivity(RechargeCardTwoActivity.class, intent).setup().get();
		MyListView games = screen.findViewById(R.id.myListview);
		waitFor(() -> games.getAdapter().getCount() == 4);
		return screen;
	}

	private static String clickOk(RechargeCardTwoActivity screen) {
		// Clearing earlier toasts and idling the main looper before the click makes the returned
		// text come from this press, which matters when the same toast is expected twice in a row.
		ShadowToast.reset();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.btn_ok).performClick();
		return waitForToast();
	}

	@Test
	public void aCardRechargesAGameAccountAndLeavesTheList() {
		// seed cards 4 (30 days), 5 (200 minutes) and 6 (expired) belong to this phone
		loggedIn("13800138000", "123456");
		// The controller is kept so the list can later be paused and resumed, which is how the
		// test makes it reload after a card is used.
		ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class).setup();
		CardListActivity list = controller.get();
		ListView cards = list.findViewById(R.id.lv_card);
		waitFor(() -> cards.getAdapter().getCount() == 3);
		View valid = cards.getAdapter().getView(0, null, cards);
		assertEquals("￥30", text(valid, R.id.tv_money));
		assertEquals("乐点卡30元券", text(valid, R.id.tv_card));
		assertTrue(text(valid, R.id.tv_time).endsWith("天后过期"));
		// The second row is the 200-minute card, which is 3 hours 20 minutes; the pattern accepts
		// 18 or 19 minutes so a little elapsed time does not fail the check.
		assertTrue(text(cards.getAdapter().getView(1, null, cards), R.id.tv_time).matches("3小时1[89]分后过期"));
		View expired = cards.getAdapter().getView(2, null, cards);
		assertEquals("该卡已过时", text(expired, R.id.tv_time));
		// The expired card's use button is INVISIBLE, so it cannot be tapped.
		assertEquals(View.INVISIBLE, expired.findViewById(R.id.tv_ok).getVisibility());

		// Tapping the rule area must show a CardRuleDialog.
		list.findViewById(R.id.ll_rule).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CardRuleDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Using the valid card starts the direct recharge screen, and its "amount" extra is "30",
		// matching the ￥30 card.
		valid.findViewById(R.id.tv_ok).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("30", intent.getStringExtra("amount"));
		RechargeCardTwoActivity screen = directRecharge(intent);
		((EditText) screen.findViewById(R.id.et_account)).setText("player01");
		MyListView games = screen.findViewById(R.id.myListview);
		// Picks the second game (position 1); with an account and a game chosen, OK recharges and
		// the screen finishes.
		games.performItemClick(games.getChildAt(1), 1, 1);
		assertEquals("充值成功", clickOk(screen));
		assertTrue(screen.isFinishing());

		// After pause and resume the list reloads and the used card drops out, leaving 2 of the 3
		// rows.
		controller.pause().resume();
		waitFor(() -> cards.getAdapter().getCount() == 2);
	}

	@Test
	public void directRechargeNeedsAccountGameAndAnUnusedCard() {
		loggedIn("13800138000", "123456");
		// The intent is built by hand with amount and id "5", so the test targets seed card 5
		// without going through the list.
		Intent intent = new Intent().putExtra("amount", "5").putExtra("id", "5");
		RechargeCardTwoActivity screen = directRecharge(intent);
		// The validation order shown by the asserts is: an empty account, then an account of only
		// spaces (rejected the same way), then no game chosen; each gets its own toast before any
		// recharge happens.
		assertEquals("请输入游戏账号", clickOk(screen));
		((EditText) screen.findViewById(R.id.et_account)).setText("  ");
		assertEquals("请输入游戏账号", clickOk(screen));
		((EditText) screen.findViewById(R.id.et_account)).setText("player01");
		assertEquals("请选择游戏", clickOk(screen));
		MyListView games = screen.findViewById(R.id.myListview);
		games.performItemClick(games.getChildAt(0), 0, 0);
		assertEquals("充值成功", clickOk(screen));

		// The same intent on a fresh screen tries card 5 a second time; it is refused as used, and
		// the screen stays open.
		RechargeCardTwoActivity again = directRecharge(intent);
		((EditText) again.findViewById(R.id.et_account)).setText("player01");
		games = again.findViewById(R.id.myListview);
		games.performItemClick(games.getChildAt(0), 0, 0);
		assertEquals("该卡不存在或已使用", clickOk(again));
		assertFalse(again.isFinishing());
	}

	@Test
	public void aCardRedeemedLaterShowsTheListAgain() {
		// This phone starts with no cards, so the empty view becomes visible.
		loggedIn("13800000020", "123456");
		ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class).setup();
		CardListActivity list = controller.get();
		View empty = list.findViewById(R.id.rl_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);

		// Redeems a card by number and password through RechargeCardActivity; once the list
		// resumes it shows one row, and the empty view is GONE.
		RechargeCardActivity redeem = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
		type(redeem, R.id.login_user_edit, "LD20170001");
		type(redeem, R.id.login_password_edit, "246810");
		redeem.findViewById(R.id.login_btn).performClick();
		awaitToast("充值成功");

		controller.pause().resume();
		ListView cards = list.findViewById(R.id.lv_card);
		waitFor(() -> cards.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, cards.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}
}
