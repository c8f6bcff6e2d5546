package com.obbezo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obbezo.R;
import com.obbezo.testing.AppTestCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The home tab as MainActivity's first tab starts it, and a person's gestures on it. */
public abstract class Tab1TestCase extends AppTestCase {

	/**
	 * The host's part: FileDownloader's service created and bound (Robolectric runs none), free space on the
	 * external storage.
	 */
	@Before
	public void device() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(),
				Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Like waitFor, with the clock going on as it does on a device (the screens' handlers post delayed work). */
	protected static void waitTicking(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static LinearLayout hotGames(Tab1Activity activity) {
		return activity.findViewById(R.id.ll_hotGame);
	}

	/** Starts the home tab and waits until its page (or the no-data view) shows. */
	protected static Tab1Activity startHome() {
		Tab1Activity activity = Robolectric.buildActivity(Tab1Activity.class).setup().get();
		waitTicking(() -> hotGames(activity).getChildCount() > 0
				|| activity.findViewById(R.id.fl_abnormal).getVisibility() == View.VISIBLE);
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	/** The dialog of that type the screen shows, or null. */
	protected static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return type.cast(dialog);
			}
		}
		return null;
	}

	/** A finger drags the page below the banner down (dy > 0) or up (dy < 0), scrolled to the top or the bottom. */
	protected static void pull(Tab1Activity activity, int dy) {
		AbPullToRefreshView view = activity.findViewById(R.id.refreshView);
		ScrollView scroll = (ScrollView) ((View) activity.findViewById(R.id.ll_normal)).getParent();
		scroll.scrollTo(0, dy > 0 ? 0 : Integer.MAX_VALUE);
		float y = 400;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** A tap (down and up on the same spot) on a view that reads raw touches. */
	protected static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
