package com.obbezo.testing;

import android.os.Environment;

import com.obbezo.backend.Backend;
import com.obbezo.backend.Users;
import com.obbezo.db.dbutils.DownloadSQLiteOpenHelperUtils;
import com.obbezo.util.SaveGetUserMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.net.BackendRoute;

/**
 * The host's part for tests: a fresh backend replacement per test on a free loopback port, every request of
 * the app sent there, external storage mounted; and waiting for replies while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty(BackendRoute.PROPERTY, backend.baseUrl());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		System.clearProperty(BackendRoute.PROPERTY);
		// the download store is a process-wide singleton: the next test's app starts with an empty one
		DownloadSQLiteOpenHelperUtils.getInstance(RuntimeEnvironment.getApplication()).clear();
		java.lang.reflect.Field store = DownloadSQLiteOpenHelperUtils.class.getDeclaredField("mSQLiteUtils");
		store.setAccessible(true);
		store.set(null, null);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast is shown and gives its text. */
	protected static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A user on the backend, logged in on the app as LoginActivity leaves it. */
	protected Users.User loggedIn(String phone, String password) {
		Users.User user = backend.users().create(phone, password);
		SaveGetUserMsg userMsg = new SaveGetUserMsg(RuntimeEnvironment.getApplication());
		userMsg.saveUserId(user.id);
		userMsg.savePhoneNum(phone);
		userMsg.savePassword(password);
		userMsg.saveNickName(user.nickName);
		userMsg.saveInviteCode(user.inviteCode);
		userMsg.savePayPasswordLabel(user.payPassword == null ? 0 : 1);
		return user;
	}
}
