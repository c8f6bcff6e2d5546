package com.obbezo.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obbezo.testing.AppTestCase;
import com.obbezo.util.SaveGetUserMsg;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account screens' test steps: open the next screen the way the app did, type, tap, read the SMS console. */
abstract class AccountTestCase extends AppTestCase {

	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void captureConsole() {
		stdout = System.out;
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
	}

	@After
	public void restoreConsole() {
		System.setOut(stdout);
	}

	/** The last code the backend "sent" to this phone (printed on its console). */
	String smsCode(String phone) {
		Matcher m = Pattern.compile("SMS to " + phone + ": 验证码 (\\d{6})").matcher(console.toString(StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no SMS to " + phone, code);
		return code;
	}

	static SaveGetUserMsg saved() {
		return new SaveGetUserMsg(RuntimeEnvironment.getApplication());
	}

	/** Taps a view the user can tap. */
	static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("not clickable", v.isClickable());
		ShadowToast.reset();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

}
