/*
 * RegisterActivity is tested in three flows, chosen by the screen that opens it: registering from
 * login, recovering the login password, and recovering the pay password. The title text tells the
 * flows apart. verify runs the shared phone and SMS step and returns the next screen, whose type
 * depends on the flow. Assertions then read the backend user record and saved() to check that the
 * new password or session was stored.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AccountTestCase {

	/** Phone and SMS code on RegisterActivity, as the app opened it; gives the screen it goes on to. */
	private <T extends Activity> T verify(RegisterActivity register, String phone, Class<T> then) {
		type(register, R.id.register_phone_edit, phone);
		tap(register, R.id.register_getCode);
		awaitToast("验证码发送成功！");
		// Once a code is sent, the get-code button is disabled.
		assertFalse(register.findViewById(R.id.register_getCode).isEnabled());
		// smsCode gives the code the backend sent to that phone, so the test can type the right
		// one.
		type(register, R.id.register_code_edit, smsCode(phone));
		tap(register, R.id.register_next_tep);
		// The next step is asynchronous, so the test waits for the register screen to finish
		// before reading the screen it started.
		waitFor(register::isFinishing);
		return next(register, then);
	}

	@Test
	public void registersFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.register_quickly_text);
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("注册", text(register, R.id.register_title_text));

		ResetPasswordActivity reset = verify(register, "13800000001", ResetPasswordActivity.class);
		assertEquals("设置密码", text(reset, R.id.reset_password_title));
		type(reset, R.id.input_password1, "abc123");
		type(reset, R.id.input_password2, "abc123");
		tap(reset, R.id.reset_password_complete);
		awaitToast("注册成功");
		// After registration, the user is sent to enter an invite code. The new user must be saved
		// locally with its id and invite code.
		next(reset, InputInvitateCodeActivity.class);

		Users.User user = backend.users().byPhone("13800000001");
		assertEquals("abc123", user.password);
		assertEquals(user.id, saved().getUserId());
		assertEquals(user.inviteCode, saved().getInviteCode());
	}

	@Test
	public void recoversLoginPassword() {
		// The user exists but is not logged in, as on the forgot-password path.
		Users.User user = backend.users().create("13800000002", "old123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.forgot_password);
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("找回密码", text(register, R.id.register_title_text));

		ResetPasswordActivity reset = verify(register, "13800000002", ResetPasswordActivity.class);
		assertEquals("重置密码", text(reset, R.id.reset_password_title));
		type(reset, R.id.input_password1, "new456");
		type(reset, R.id.input_password2, "new456");
		tap(reset, R.id.reset_password_complete);
		awaitToast("您已找回密码！");
		next(reset, LoginActivity.class);
		assertEquals("new456", user.password);
	}

	@Test
	public void recoversPayPassword() {
		Users.User user = loggedIn("13800000003", "abc123");
		user.payPassword = "111111";
		// Label 1 marks locally that a pay password is set. The reset screen, opened with label 0,
		// shows the forgot link.
		saved().savePayPasswordLabel(1);
		PaymentPasswordResetActivity pay = Robolectric.buildActivity(PaymentPasswordResetActivity.class,
				new Intent().putExtra("label", 0)).setup().get();
		tap(pay, R.id.forgot_pay_password);
		RegisterActivity register = next(pay, RegisterActivity.class);
		assertEquals("找回支付密码", text(register, R.id.register_title_text));

		PaymentPasswordResetActivity reset = verify(register, "13800000003", PaymentPasswordResetActivity.class);
		type(reset, R.id.payment_password_reset_edit, "222222");
		// The first entry only switches the hint to ask for the password again. The second,
		// identical entry saves it.
		assertEquals("请再次输入支付密码", text(reset, R.id.payment_password_set_tishi));
		type(reset, R.id.payment_password_reset_edit, "222222");
		awaitToast("修改成功！");
		assertEquals("222222", user.payPassword);
	}

	@Test
	public void refusesWrongPhoneCodeAndPasswords() {
		backend.users().create("13800000004", "abc123");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("label", 0)).setup().get();
		// Next step is not clickable before anything is entered.
		assertFalse(register.findViewById(R.id.register_next_tep).isClickable());
		type(register, R.id.register_phone_edit, "12345678901");
		tap(register, R.id.register_getCode);
		// 12345678901 is refused as an invalid phone number. A number that is already registered
		// is refused next.
		awaitToast("请输入正确的手机号！");
		type(register, R.id.register_phone_edit, "13800000004");
		tap(register, R.id.register_getCode);
		awaitToast("该手机号已注册");

		type(register, R.id.register_phone_edit, "13800000005");
		tap(register, R.id.register_getCode);
		awaitToast("验证码发送成功！");
		String code = smsCode("13800000005");
		// Picks a code sure to differ from the one sent: 000000, unless that is the real code, in
		// which case 111111.
		type(register, R.id.register_code_edit, code.equals("000000") ? "111111" : "000000");
		tap(register, R.id.register_next_tep);
		awaitToast("验证码错误！");
		assertFalse(register.isFinishing());

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent().putExtra("label", 0)).setup().get();
		type(reset, R.id.input_password1, "abc123");
		type(reset, R.id.input_password2, "abc124");
		tap(reset, R.id.reset_password_complete);
		awaitToast("两次密码输入不同！");
		type(reset, R.id.input_password2, "abc123");
		tap(reset, R.id.reset_password_complete);
		awaitToast("请先验证手机号");
		assertTrue(saved().getUserId().isEmpty());
	}
}
