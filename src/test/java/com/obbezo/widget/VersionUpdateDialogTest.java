/*
 * Checks the update dialog the home tab opens when the backend's seeded homeVersion is newer than
 * the app: its notes list, the apk download with a progress readout, and the install request that
 * follows. Tests change the seed before startHome to get a forced update or none at all, stop the
 * backend to make the download fail, or serve a file of unknown length from a local server.
 * Waiting goes through waitTicking, because the dialog and the download progress arrive through
 * delayed work and callbacks that need the looper's clock to move.
 */
package com.obbezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbezo.R;
import com.obbezo.activity.Tab1Activity;
import com.obbezo.activity.Tab1TestCase;
import com.obbezo.bean.Yunyoutype1102;
import com.obbezo.util.SDCardUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class VersionUpdateDialogTest extends Tab1TestCase {

	private static VersionUpdateDialog updateDialog() {
		waitTicking(() -> shown(VersionUpdateDialog.class) != null);
		return shown(VersionUpdateDialog.class);
	}

	@Test
	public void newerVersionDownloadsTheApkShowingPercentThenAsksToInstall() {
		Tab1Activity activity = startHome();
		VersionUpdateDialog dialog = updateDialog();
		ListView notes = dialog.findViewById(R.id.lv_versionUpdate);
		assertEquals(3, notes.getAdapter().getCount());
		assertEquals("2. 礼包中心改版", notes.getAdapter().getItem(1));

		// Confirming swaps the two buttons for the progress bar at once, before any bytes arrive.
		dialog.findViewById(R.id.btn_confirmVersionUpdate).performClick();
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_button).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_progress).getVisibility());
		waitTicking(() -> !dialog.isShowing());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
		File apk = new File(SDCardUtils.getDownloadPath("乐手游.apk"));
		assertEquals(204800, apk.length());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() {
		backend.seed().getJSONObject("homeVersion").put("type", "2");
		startHome();
		VersionUpdateDialog dialog = updateDialog();
		View later = dialog.findViewById(R.id.btn_cancelVersionUpdate);
		// With type "2" the later button is not clickable, and neither a raw tap on it nor back
		// closes the dialog.
		assertFalse(later.isClickable());
		touch(later, 10, 10);
		dialog.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void sameVersionAsksNothing() {
		backend.seed().getJSONObject("homeVersion").put("version", 1);
		startHome();
		long end = System.currentTimeMillis() + 1000;
		// Runs the looper for a second with the clock moving, long enough for a dialog to have
		// appeared if one were coming.
		waitTicking(() -> System.currentTimeMillis() > end);
		assertNull(shown(VersionUpdateDialog.class));
	}

	@Test
	public void failedDownloadGivesTheChoiceBack() {
		startHome();
		VersionUpdateDialog dialog = updateDialog();
		// With the backend gone the download fails; the buttons come back with a toast, and back
		// then closes the dialog because this update is not forced.
		backend.stop();
		dialog.findViewById(R.id.btn_confirmVersionUpdate).performClick();
		waitTicking(() -> dialog.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateOfUnknownSizeDownloadsToTheEnd() throws Exception {
		backend.seed().getJSONObject("homeVersion").put("version", 1);
		Tab1Activity activity = startHome();
		// a server that sends the file in chunks, with no length
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes HttpServer send the body chunked, so the download never learns
			// the file size.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 20; i++) {
					out.write(new byte[10240]);
					out.flush();
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		try {
			// The dialog is built straight from a parsed reply pointing at the local server; the
			// seed's version 1 kept startHome from opening one of its own.
			Yunyoutype1102 update = new Gson().fromJson("{\"status\":1,\"data\":{\"type\":\"1\",\"description\":\"1. 修复\","
					+ "\"download\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/new.apk\",\"version\":99}}", Yunyoutype1102.class);
			VersionUpdateDialog dialog = new VersionUpdateDialog(activity, update);
			dialog.show();
			dialog.findViewById(R.id.btn_confirmVersionUpdate).performClick();
			waitTicking(() -> !dialog.isShowing());
			// 20 chunks of 10240 bytes make 204800, so the whole stream was written even without a
			// known length.
			assertEquals(204800, new File(SDCardUtils.getDownloadPath("乐手游.apk")).length());
		} finally {
			server.stop(0);
		}
	}
}
