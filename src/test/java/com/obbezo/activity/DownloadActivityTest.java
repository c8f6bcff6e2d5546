/*
 * Tests DownloadActivity over MyApplication's download list. Each test adds one Download with
 * addToDownloadList and opens the screen at index 0. The first test drives the row's pause and
 * resume button, the finish panel, the install intent and delete through the row's popup. The
 * second stops the backend so the download fails, then checks that one tap starts it again.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obbezo.R;
import com.obbezo.bean.Download;
import com.obbezo.global.MyApplication;
import com.obbezo.testing.AppTestCase;
import com.obbezo.util.SDCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DownloadActivityTest extends AppTestCase {

	/**
	 * The application, cast to MyApplication so tests can reach its download lists.
	 */
	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void listDownloadsPausesResumesInstallsAndDeletes() {
		Download download = new Download();
		download.name = "星际";
		download.headUrl = backend.imageUrl("star");
		// The size passed to apkUrl, 150000, is the length the finished file must have.
		download.url = backend.apkUrl("star", 150000) + "&rate=30000";
		download.size = "0.15M";
		download.versionName = "1.0.0";
		// The path is the download folder plus the name with ".apk"; the test later reads and
		// deletes this file.
		download.path = SDCardUtils.getDownloadPath(download.name + ".apk");
		assertTrue(app.addToDownloadList(download));
		Intent intent = new Intent(app, DownloadActivity.class).putExtra("integerExtraDefaultDownloadIndex", 0);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.lv_download);
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("星际", text(row, R.id.tv_nameLoading));
		ProgressBar progress = row.findViewById(R.id.pb_progress);
		// Waits with the clock ticking until some progress shows, while the finish panel is still
		// GONE.
		waitTicking(() -> progress.getProgress() > 0);
		assertEquals(View.GONE, row.findViewById(R.id.ll_finish).getVisibility());

		// The first tap pauses: the speed text reads 等待中 and the item's isDownloading is false.
		// The second tap resumes until the finish panel is visible.
		row.findViewById(R.id.iv_change).performClick();
		assertEquals("等待中", text(row, R.id.tv_speed));
		assertFalse(app.mDownloadItemList.get(0).isDownloading);
		row.findViewById(R.id.iv_change).performClick();
		waitTicking(() -> row.findViewById(R.id.ll_finish).getVisibility() == View.VISIBLE);
		File file = new File(download.path);
		// The file is complete at 150000 bytes, and the finish panel shows the Download's size and
		// version strings.
		assertEquals(150000, file.length());
		assertEquals("大小：0.15M", text(row, R.id.tv_sizeFinish));
		assertEquals("版本：1.0.0", text(row, R.id.tv_versionFinish));

		// Opening a finished row asks for an install with ACTION_VIEW, the file's URI and the APK
		// MIME type.
		row.findViewById(R.id.tv_openFinish).performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Tapping the row opens a popup window; its delete entry removes the file, the list row
		// and the mDownloadList entry.
		list.performItemClick(row, 0, 0);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
		assertFalse(file.exists());
		assertEquals(0, list.getCount());
		assertTrue(app.mDownloadList.isEmpty());
	}

	@Test
	public void failedDownloadStartsAgainOnOneTap() {
		Download download = new Download();
		download.name = "星际";
		download.headUrl = backend.imageUrl("star");
		download.url = backend.apkUrl("star", 150000);
		download.size = "0.15M";
		download.versionName = "1.0.0";
		download.path = SDCardUtils.getDownloadPath(download.name + ".apk");
		assertTrue(app.addToDownloadList(download));
		// Stopping the backend after the item is added makes the first attempt fail, so the item
		// ends up not downloading.
		backend.stop();
		Intent intent = new Intent(app, DownloadActivity.class).putExtra("integerExtraDefaultDownloadIndex", 0);
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.lv_download);
		waitFor(() -> list.getChildCount() == 1);
		waitTicking(() -> !app.mDownloadItemList.get(0).isDownloading);
		View row = list.getChildAt(0);
		// One tap starts a new attempt, shown as 连接中.
		row.findViewById(R.id.iv_change).performClick();
		assertEquals("连接中", text(row, R.id.tv_speed));
		// the server is still down: the new task fails too and ends
		waitTicking(() -> !app.mDownloadItemList.get(0).isDownloading);
	}
}
