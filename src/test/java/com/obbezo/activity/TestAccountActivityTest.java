/*
 * Robolectric tests of the account estimate screen: the game, amount and time fields lead to an
 * estimate dialog, whose recycle button starts the submit form for a logged-in user and only
 * toasts for a logged-out one, while an empty form names the missing game.
 */
package com.obbezo.activity;

import static com.obbezo.testing.TradeViews.findText;
import static com.obbezo.testing.TradeViews.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.testing.AppTestCase;
import com.obbezo.widget.EvaluateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class TestAccountActivityTest extends AppTestCase {

	@Test
	public void estimateThenRecycleOpensSubmitForm() {
		loggedIn("13800000001", "abc123");
		TestAccountActivity activity = Robolectric.buildActivity(TestAccountActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_game)).setText("星辰战纪");
		((EditText) activity.findViewById(R.id.et_money)).setText("1000");
		activity.findViewById(R.id.ll_time).performClick();
		// pick(6) selects the seventh time entry, shown as 7天.
		pick(6);
		assertEquals("7天", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btn_submit).performClick();

		waitFor(() -> shown(EvaluateDialog.class) != null);
		// Worked: 0.2 × 7 / 31 ≈ 0.045, so the rate is about 0.145 and 1000 × 0.145 ≈ 145.16,
		// shown as ¥145 without the fraction.
		EvaluateDialog dialog = shown(EvaluateDialog.class);
		// 1000 recharged over 7 days, no rank: rate 0.1 + 0.2 * 7 / 31
		assertEquals("¥145", ((TextView) dialog.findViewById(R.id.tv_evaluate_money)).getText().toString());
		dialog.findViewById(R.id.tv_evaluate_recycle).performClick();

		// The submit form may start after the dialog tap, so the test waits until an intent is
		// queued.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitRecycleActivity.class.getName(), next.getComponent().getClassName());
		// The extras carry the typed amount, the estimate without its currency sign and the game
		// name.
		assertEquals("1000", next.getStringExtra("chargeMoney"));
		assertEquals("145", next.getStringExtra("testMoney"));
		assertEquals("星辰战纪", next.getStringExtra("game"));
	}

	@Test
	public void missingFieldsAreNamedAndLoggedOutMayNotRecycle() {
		TestAccountActivity activity = Robolectric.buildActivity(TestAccountActivity.class).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		// Submitting the empty form shows the missing-game message somewhere in the window.
		assertNotNull(findText(activity.getWindow().getDecorView(), "请输入游戏名称"));

		((EditText) activity.findViewById(R.id.et_game)).setText("星辰战纪");
		((EditText) activity.findViewById(R.id.et_money)).setText("500");
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.ll_time).performClick();
		// pick(0) selects the first time entry so the form is complete.
		pick(0);
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shown(EvaluateDialog.class) != null);
		shown(EvaluateDialog.class).findViewById(R.id.tv_evaluate_recycle).performClick();
		// Without login the recycle tap only toasts and starts nothing.
		assertEquals("请先登录", waitForToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
