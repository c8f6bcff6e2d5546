/*
 * Tests submitting a game account for recycling from RecycleActivity for game 901. open builds the
 * screen with the extras it expects, and recycle fills the account fields, taps the button and
 * returns the intent of the screen it started. That intent either leads to pay-password validation
 * or, when no pay password is set, to setting one. The test sets up the user's pay password and
 * other state through the backend record and SaveGetUserMsg.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.SaveGetUserMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecycleActivityTest extends AppTestCase {

	/** The recycle screen as RecycleListAdapter opens it for game 901. */
	private static RecycleActivity open() {
		// gameId 901 is passed on, and the test later finds it again in the intent for the
		// validation screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecycleActivity.class).putExtra("label", 0)
				.putExtra("gameId", "901").putExtra("imgUrl", "").putExtra("name", "星辰战纪")
				.putExtra("recycleType", "整号回收").putExtra("recycleBili", "回收比例 30%");
		return Robolectric.buildActivity(RecycleActivity.class, intent).setup().get();
	}

	/** Types account and password, taps 回收 and gives the started screen's intent. */
	private static Intent recycle(RecycleActivity screen, String account) {
		((EditText) screen.findViewById(R.id.recycle_game_id_edit)).setText(account);
		((EditText) screen.findViewById(R.id.recycle_game_password_edit)).setText("pw");
		screen.findViewById(R.id.recycle_game_details_recycle_btn).performClick();
		// getNextStartedActivity gives null when no screen was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void recycleIsConfirmedWithThePayPassword() {
		Users.User user = loggedIn("13800000008", "abc123");
		// Both the backend pay password and the saved label 1 are set. The second test shows that
		// without them, recycle opens PaymentPasswordResetActivity.
		user.payPassword = "123456";
		new SaveGetUserMsg(RuntimeEnvironment.getApplication()).savePayPasswordLabel(1);
		RecycleActivity screen = open();
		// The recycle screen shows the logged-in user's phone number.
		assertEquals("13800000008", ((TextView) screen.findViewById(R.id.recycle_app_id)).getText().toString());
		// A tap with both fields empty must be refused with a toast.
		screen.findViewById(R.id.recycle_game_details_recycle_btn).performClick();
		awaitToast("请输入将要回收的游戏账号及密码！");

		Intent toValidate = recycle(screen, "myacct");
		assertEquals("901", toValidate.getStringExtra("gameId"));
		ValidatePaypasswordToRecycleActivity validate = Robolectric.buildActivity(ValidatePaypasswordToRecycleActivity.class, toValidate).setup().get();
		EditText password = validate.findViewById(R.id.validate_paypassword_edit);
		// The pay password is checked as soon as it is typed, with no button press. A wrong six
		// digits gives a toast. The right ones submit and finish both the validation screen and
		// the recycle screen.
		password.setText("000000");
		awaitToast("支付密码错误");
		password.setText("123456");
		awaitToast("回收申请已提交，请到个人中心我的回收查看回收进度");
		assertTrue(validate.isFinishing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noPayPasswordGoesToSetOneAndClaimedAccountsAreRefused() throws Exception {
		Users.User user = loggedIn("13800000009", "abc123");
		Intent toSet = recycle(open(), "myacct");
		assertEquals(PaymentPasswordResetActivity.class.getName(), toSet.getComponent().getClassName());

		user.payPassword = "123456";
		// The user gets 100 ledou and a pay password before the backend request below, which is
		// sent with that pay password and recid 101.
		user.ledou = 100;
		new SaveGetUserMsg(RuntimeEnvironment.getApplication()).savePayPasswordLabel(1);
		call("yunyoutype=0404&userid=" + user.id + "&recid=101&type=0&paypwd=123456");
		Intent toValidate = recycle(open(), "acct101");
		ValidatePaypasswordToRecycleActivity validate = Robolectric.buildActivity(ValidatePaypasswordToRecycleActivity.class, toValidate).setup().get();
		((EditText) validate.findViewById(R.id.validate_paypassword_edit)).setText("123456");
		// Recycling acct101 after that request must be refused with the toast about accounts in
		// the claim area.
		awaitToast("认领区的游戏账号不能再进行回收");
	}
}
