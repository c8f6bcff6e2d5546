/*
 * Routes the app's HTTP calls to a local backend through a system property, then launches the
 * manifest's launcher activity under Robolectric, drains the main looper, prints the visible texts
 * and saves a PNG of the window. The property and the storage state are set before the activity is
 * built, so the activity's startup code already sees them.
 */
package com.obbezo.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbezo.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.net.BackendRoute;

/**
 * The start: runs the app with Robolectric as its host (README: "Start"). It does the host's part only: it
 * starts the backend replacement and points the app at it, Robolectric creates the app's Application, this starts the manifest's launcher activity, lets the main
 * looper run, prints the texts on screen and writes target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(0);
		// BackendRoute reads this property on every request, so it must be set before the app
		// sends its first one.
		System.setProperty(BackendRoute.PROPERTY, backend.baseUrl());
		System.out.println("Backend replacement on " + backend.baseUrl());
		// App code that checks the external storage state then sees it as mounted rather than as
		// Robolectric's default.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher;
		try {
			// The first activity the query resolves is used as the launcher.
			launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		} catch (ClassNotFoundException notYetBuilt) {
			// A missing class ends the run with a message instead of a failure.
			System.out.println("Launcher activity " + found.get(0).activityInfo.name + " is not in the build yet");
			return;
		}
		// setup() takes the activity through create, start, resume and making it visible, so its
		// views are laid out before they are read.
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		// Twenty rounds of 100 ms give background work about two seconds to post its results, and
		// each idle call runs whatever was posted to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		// Width and height are raised to at least 1, because createBitmap rejects a zero size,
		// which a window that was never laid out would give.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the stream fails if the target folder
		// does not exist.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth first and prints each non-empty TextView text indented; a view
	 * that is not VISIBLE is skipped with its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
