/*
 * Checks the application's download list: it starts empty, is saved as entries are added, and is
 * read back by a new application on the same base context. Entries go in newest first, and
 * mDownloadItemList keeps one item per entry, wrapping the very same Download object.
 */
package com.obbezo.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obbezo.testing.AppTestCase;
import com.obbezo.bean.Download;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyApplicationTest extends AppTestCase {

	private MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static Download download(String name, String url, String size) {
		Download d = new Download();
		d.name = name;
		d.url = url;
		d.size = size;
		// The target path sits under external storage, which AppTestCase mounts with free space
		// before each test.
		d.path = Environment.getExternalStorageDirectory() + GlobalConstants.DOWNLOAD_DIR + name + ".apk";
		return d;
	}

	@Test
	public void applicationStarts() {
		assertSame(app, MyApplication.mApplication);
		assertTrue(app.mDownloadList.isEmpty());
		assertTrue(app.mDownloadItemList.isEmpty());
	}

	@Test
	public void savedDownloadListComesBackInOrderOnNextStart() {
		assertTrue(app.addToDownloadList(download("first", "http://h/1.apk", "1M")));
		assertTrue(app.addToDownloadList(download("second", "http://h/2.apk", "2.5M")));

		// A second instance on the same base context starts as the app would on its next launch,
		// reading the saved list in onCreate.
		MyApplication again = new MyApplication();
		again.attachBaseContext(app.getBaseContext());
		again.onCreate();

		assertEquals(2, again.mDownloadList.size());
		assertEquals("second", again.mDownloadList.get(0).name);
		assertEquals("first", again.mDownloadList.get(1).name);
		// needSpace comes from the size text: "2.5M" gives 2.5 × 1024 × 1024 = 2621440 bytes.
		assertEquals((long) (2.5 * 1024 * 1024), again.mDownloadList.get(0).needSpace);
		assertEquals(2, again.mDownloadItemList.size());
		assertSame(again.mDownloadList.get(0), again.mDownloadItemList.get(0).mDownload);
	}

	@Test
	public void addRefusesTooLargeAndReplacesChangedAddress() {
		// A size far beyond the free space registered on external storage is refused and leaves no
		// entry under that name.
		assertFalse(app.addToDownloadList(download("huge", "http://h/huge.apk", "999999999M")));
		assertFalse(app.isInDownloadList(download("huge", "", "1M")));

		assertTrue(app.addToDownloadList(download("game", "http://h/old.apk", "1M")));
		assertTrue(app.addToDownloadList(download("other", "http://h/other.apk", "1M")));
		// A name already listed with a new address replaces the old entry instead of adding one,
		// and the new entry comes first as the newest.
		assertTrue(app.addToDownloadList(download("game", "http://h/new.apk", "1M")));

		assertEquals(2, app.mDownloadList.size());
		assertEquals("http://h/new.apk", app.mDownloadList.get(0).url);
		assertEquals("other", app.mDownloadList.get(1).name);
		assertEquals(app.mDownloadList.size(), app.mDownloadItemList.size());
	}
}
