/*
 * Tests DownloadManagerActivity with the okserver DownloadManager, adding tasks the way
 * Tab1Activity does and then opening the activity over them. The tests check the finished file's
 * bytes, the row's labels and install intent, pause and resume from the stored length, the error
 * state for a missing file, and swipe-to-delete. The fields hold the manager and the activity and
 * list opened last; text reads a visible row of that list, so addTaskAndOpen must run first.
 * served gives the byte expected at each offset of a served file.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obbezo.R;
import com.obbezo.model.ApkModel;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.testing.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

public class DownloadManagerActivityTest extends AppTestCase {

	private DownloadManager manager;
	private DownloadManagerActivity activity;
	private ListView list;

	@Before
	public void setUpManager() {
		// The manager comes from DownloadService; its target folder is game_apk under external
		// storage, where the tests later look for the file.
		manager = DownloadService.getDownloadManager();
		// as Tab1Activity sets it up
		manager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/game_apk/");
	}

	/** Adds a task as Tab1Activity.downloadApk does, then opens the manager as Tab1's download entry does. */
	private DownloadInfo addTaskAndOpen(String name, String url) {
		ApkModel apk = new ApkModel();
		apk.setName(name);
		apk.setIconUrl(backend.imageUrl(name));
		apk.setUrl(url);
		// The URL is both the task key and the argument to getDownloadInfo, so this returns the
		// info for the task just added.
		manager.addTask(apk.getUrl(), apk, OkGo.get(apk.getUrl()), null);
		// The activity is built after the task exists, so its list shows the task from the start.
		activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		list = activity.findViewById(R.id.listView);
		return manager.getDownloadInfo(url);
	}

	/**
	 * Reads a child view rather than an adapter row, so the row must be on screen.
	 */
	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static byte served(long index) {
		// The low 8 bits of index × 31; for example, offset 2 gives 62 and offset 10 gives (byte)
		// 310 = 54.
		return (byte) (index * 31);
	}

	@Test
	public void addedTaskDownloadsTheServedFileAndItsRowInstallsIt() throws Exception {
		DownloadInfo info = addTaskAndOpen("星际", backend.apkUrl("star", 300000) + "&rate=600000");
		// Adding a task starts DownloadService as the application's next started service.
		assertEquals(DownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		waitFor(() -> ShadowToast.showedToast("所有下载任务完成"));
		// The target file is named star.apk from the served name, not from the display name 星际.
		File file = new File(Environment.getExternalStorageDirectory(), "game_apk/star.apk");
		assertEquals(file.getAbsolutePath(), info.getTargetPath());
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(300000, bytes.length);
		assertEquals(served(299999), bytes[299999]);

		// The size is formatted with Formatter for 300000 bytes, and it is the same on both sides
		// of the slash once the download is complete.
		String size = Formatter.formatFileSize(activity, 300000);
		assertEquals("星际", text(0, R.id.tv_nameLoading));
		assertEquals(size + "/" + size, text(0, R.id.tv_sizeProgress));
		assertEquals("100.0%", text(0, R.id.tv_percentProgress));
		assertEquals("下载完成", text(0, R.id.tv_speed));
		assertEquals("安装", text(0, R.id.tv_switch));

		// When finished the switch button reads 安装, and tapping it sends the install intent for
		// the file.
		list.getChildAt(0).findViewById(R.id.tv_switch).performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void pausedTaskResumesFromWhereItStopped() throws Exception {
		DownloadInfo info = addTaskAndOpen("慢", backend.apkUrl("slow", 200000) + "&rate=100000");
		// Waits for more than 20000 bytes so the pause lands in the middle of the 200000-byte
		// file.
		waitFor(() -> info.getDownloadLength() > 20000);
		assertEquals("暂停", text(0, R.id.tv_switch));

		list.getChildAt(0).findViewById(R.id.tv_switch).performClick();
		assertEquals(DownloadManager.PAUSE, info.getState());
		assertEquals("暂停中", text(0, R.id.tv_speed));
		assertEquals("继续", text(0, R.id.tv_switch));
		// The 300 ms sleep lets writing stop, so the recorded length equals the file length and is
		// below 200000.
		Thread.sleep(300);
		long paused = info.getDownloadLength();
		File file = new File(info.getTargetPath());
		assertEquals(paused, file.length());
		assertTrue(paused < 200000);
		// a mark in what is already there: a resumed download keeps it, a restarted one would overwrite it
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.write(7);
		}

		// Resuming runs to FINISH. Byte 0 is still 7, so the file was continued, not rewritten,
		// and the bytes at the paused offset and at the end match served.
		list.getChildAt(0).findViewById(R.id.tv_switch).performClick();
		waitFor(() -> info.getState() == DownloadManager.FINISH);
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(200000, bytes.length);
		assertEquals(7, bytes[0]);
		assertEquals(served(paused), bytes[(int) paused]);
		assertEquals(served(199999), bytes[199999]);
	}

	@Test
	public void failedDownloadShowsItsErrorState() {
		// The backend serves nothing at this path, so the task ends in ERROR, with 下载出错 and 出错
		// shown after the unfinished-download toast.
		DownloadInfo info = addTaskAndOpen("无", backend.baseUrl() + "/nothing/here.apk");
		waitFor(() -> ShadowToast.showedToast("所有下载线程结束，部分下载未完成"));
		assertEquals(DownloadManager.ERROR, info.getState());
		assertEquals("下载出错", text(0, R.id.tv_speed));
		assertEquals("出错", text(0, R.id.tv_switch));
	}

	@Test
	public void swipeLeftAndDeleteRemovesTheTask() {
		addTaskAndOpen("一", backend.apkUrl("one", 1000));
		String second = backend.apkUrl("two", 1000);
		// The second task uses the overload without an ApkModel; the activity is rebuilt so that
		// both rows show.
		manager.addTask(second, OkGo.get(second), null);
		activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		list = activity.findViewById(R.id.listView);
		waitFor(() -> ShadowToast.showedToast("所有下载任务完成") && list.getChildCount() == 2);

		ViewGroup row = (ViewGroup) list.getChildAt(1);
		// Touches the middle of the second row, moves left in 50-pixel steps to 400, then lifts;
		// one second of looper time lets the row settle.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dx = 50; dx <= 400; dx += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 400, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The row's second child holds the 删除 button; the row's scroll equals the button's width,
		// so the button is fully revealed.
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", ((TextView) delete).getText().toString());
		assertEquals(delete.getWidth(), row.getScrollX());

		// Delete removes only the second task, and the task named 一 remains.
		delete.performClick();
		assertEquals(1, manager.getAllTask().size());
		assertEquals(1, list.getCount());
		assertEquals("一", ((ApkModel) manager.getAllTask().get(0).getData()).getName());
	}
}
