/*
 * Tests the login screen by typing and tapping as a user does, then checking the stored session
 * through `saved()`. They also check that a layout pass sends no keyboard show or hide request,
 * that the stored preferences never hold the typed password, and that the loading dialog's timer
 * thread ends after a login.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginActivityTest extends AccountTestCase {

	@Test
	public void logsInAndStoresTheUser() {
		Users.User user = backend.users().create("13900000001", "abc123");
		// A set pay password makes the saved pay password label 1 after login.
		user.payPassword = "123456";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_edit, "13900000001");
		type(login, R.id.login_password_edit, "abc123");
		tap(login, R.id.login_btn);
		awaitToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(user.id, saved().getUserId());
		assertEquals("13900000001", saved().getPhoneNum());
		assertEquals(user.inviteCode, saved().getInviteCode());
		assertEquals(1, saved().getPayPasswordLabel());
	}

	@Test
	public void refusesWrongPasswordAndEmptyFields() {
		backend.users().create("13900000002", "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_edit, "1390000000");
		assertFalse(login.findViewById(R.id.login_btn).isClickable());
		// With only the phone field filled, a tap gets the empty-fields toast.
		type(login, R.id.login_user_edit, "13900000002");
		tap(login, R.id.login_btn);
		awaitToast("用户名或密码不能为空！");
		type(login, R.id.login_password_edit, "abc124");
		tap(login, R.id.login_btn);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		// A failed login stores no user, so the saved id stays empty.
		assertEquals("", saved().getUserId());
	}

	@Test
	public void aLayoutPassLeavesTheShownKeyboardAlone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View phone = login.findViewById(R.id.login_user_edit);
		phone.requestFocus();
		InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown before the handler is installed, and the 100 ms idle lets that
		// show settle, so the show itself is not recorded.
		imm.showSoftInput(phone, 0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		List<Boolean> keyboard = new ArrayList<>();
		// From here every show or hide request is added to the list, which must stay empty.
		shadowOf(imm).setSoftInputVisibilityHandler(keyboard::add);
		login.findViewById(R.id.ll_root).requestLayout();// a layout pass, as the keyboard's own resize makes
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(new ArrayList<Boolean>(), keyboard);
	}

	@Test
	public void keepsNoPlainPasswordOnTheDevice() {
		backend.users().create("13900000003", "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_edit, "13900000003");
		type(login, R.id.login_password_edit, "abc123");
		tap(login, R.id.login_btn);
		awaitToast("登录成功");
		// Checks every value stored in the "usermsg" preferences against the typed password.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("usermsg", Context.MODE_PRIVATE)
				.getAll().containsValue("abc123"));
	}

	@Test
	public void loadingDotsStopWithTheDialog() {
		backend.users().create("13900000004", "abc123");
		// Threads that exist before the activity, so only Timer- threads started by this login are
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_edit, "13900000004");
		type(login, R.id.login_password_edit, "abc123");
		tap(login, R.id.login_btn);
		awaitToast("登录成功");
		// the dialog's timer thread ends once the reply has closed the dialog
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}
}
