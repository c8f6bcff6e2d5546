package com.obbezo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obbezo.backend.Backend;
import com.obbezo.backend.Users;
import com.obbezo.db.dbutils.DownloadSQLiteOpenHelperUtils;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.SaveGetUserMsg;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import stubs.net.BackendRoute;

/**
 * The host's part for tests: a fresh backend replacement per test on a free loopback port, every request of
 * the app sent there, external storage mounted with free space, FileDownloader's service created and bound
 * (Robolectric runs none); and waiting for replies while the main looper runs. All tests share one JVM, so
 * after each test the process-wide state that a fresh app process would not have is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Backend backend;
	private ServiceController<FileDownloadService.SeparateProcessService> fileDownloadService;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty(BackendRoute.PROPERTY, backend.baseUrl());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
		fileDownloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(),
				fileDownloadService.get().onBind(intent));
		// the service and the app share one JVM and so one message flow; creating the service took it over.
		// The app's side takes it back as FileDownloader's launcher does once per process, on its first task.
		MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		System.clearProperty(BackendRoute.PROPERTY);
		// the download store is a process-wide singleton: the next test's app starts with an empty one
		DownloadSQLiteOpenHelperUtils.getInstance(RuntimeEnvironment.getApplication()).clear();
		setStatic(DownloadSQLiteOpenHelperUtils.class, "mSQLiteUtils", null);
		// okserver's manager too: its tasks and the listeners of this test's screens end with the test
		Field managerField = DownloadService.class.getDeclaredField("downloadManager");
		managerField.setAccessible(true);
		DownloadManager manager = (DownloadManager) managerField.get(null);
		if (manager != null) {
			for (DownloadInfo info : new ArrayList<>(manager.getAllTask())) {
				manager.removeTask(info.getUrl());
			}
			manager.getThreadPool().getExecutor().shutdownNow();
			manager.getThreadPool().getExecutor().awaitTermination(2, TimeUnit.SECONDS);
		}
		managerField.set(null, null);
		setStatic(DownloadService.class, "running", false);
		// FileDownloader keeps its connection to this test's service and a database on this test's files
		if (FileDownloader.getImpl().isServiceConnected()) {
			FileDownloader.getImpl().pauseAll();
			FileDownloader.getImpl().unBindService();
		}
		fileDownloadService.destroy();
		CustomComponentHolder.getImpl().setInitCustomMaker(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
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

	/** Like waitFor, with the clock going on as it does on a device (handlers post delayed work, FileDownloader's callbacks). */
	protected static void waitTicking(BooleanSupplier condition) {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/** Waits until a toast is shown and gives its text. */
	protected static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast shows this text. */
	protected static void awaitToast(String text) {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("expected toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The text of a TextView under root (a screen, a row, a dialog's view). */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The latest shown dialog of this type, or null. */
	protected static <T extends Dialog> T shown(Class<T> type) {
		T found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				found = type.cast(dialog);
			}
		}
		return found;
	}

	/** Waits for the screen that {@code from} starts and builds it from the very intent it sent. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getName() + ", started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The class name of the screen the activity started next. */
	protected static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The row the list shows at a position (the adapter binds it, listeners included). */
	protected static View row(AdapterView<?> list, int position) {
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}

	/** A finger drags the view from (x, y) by dy: dy < 0 pulls up, dy > 0 pulls down. */
	protected static void drag(View view, float x, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A tap (down and up on the same spot) on a view that reads raw touches. */
	protected static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** One request of the protocol straight to the backend, as another client (a game server) sends it. */
	protected String call(String query) throws Exception {
		okhttp3.Request request = new okhttp3.Request.Builder().url(backend.baseUrl() + "/")
				.post(new FormBody.Builder().add("key", Base64Utils.base64Encode(query)).build()).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}

	/** A server on loopback in place of the backend: every request of the app goes there and gets this body. */
	protected static HttpServer answering(String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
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
