/*
 * Tests that ResetPasswordActivity opens normally when its app package carries a channel file
 * spread over several lines. A second test checks that the terms link opens through any activity
 * that handles http links.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.obbezo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ResetPasswordActivityTest extends AccountTestCase {

	private static ResetPasswordActivity start() {
		// Label 0 opens the set-password flow, whose title is 设置密码.
		return Robolectric.buildActivity(ResetPasswordActivity.class, new Intent().putExtra("label", 0)).setup().get();
	}

	@Test
	public void opensWithChannelFileOnSeveralLines() throws Exception {
		File apk = File.createTempFile("app", ".apk");
		// Builds a zip with one META-INF/mch.properties entry. The entry holds a JSON object
		// spread over several lines.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/mch.properties"));
			zip.write("{\n  \"promote_account\": \"p100\"\n}\n".getBytes(StandardCharsets.UTF_8));
		}
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		String sourceDir = info.sourceDir;
		// Pointing sourceDir at the temporary archive makes the screen read it as the app package.
		// The finally block restores the path and deletes the file so later tests see the real
		// one.
		info.sourceDir = apk.getPath();
		try {
			assertEquals("设置密码", text(start(), R.id.reset_password_title));
		} finally {
			info.sourceDir = sourceDir;
			apk.delete();
		}
	}

	@Test
	public void termsOpenInAnotherBrowserWithoutTheStockOne() throws Exception {
		ResetPasswordActivity reset = start();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.game-portal.example/html/claim"));
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		// Adds one activity that handles http VIEW intents. checkActivities(true) makes a start
		// fail when no activity resolves the intent, so the tap must resolve to the added
		// activity.
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(reset.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(reset.getPackageManager()).addIntentFilterForActivity(browser, links);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(reset, R.id.user_promise);
		// Only the URI is compared, so any handler that receives the link passes.
		assertEquals(view.getData(), shadowOf(reset).getNextStartedActivity().getData());
	}
}
