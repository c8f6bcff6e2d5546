package com.obbezo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;
import com.obbezo.testing.AppTestCase;

import org.robolectric.Robolectric;

/** The home tab as MainActivity's first tab starts it, and a person's gestures on it. */
public abstract class Tab1TestCase extends AppTestCase {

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

	/** A finger drags the page below the banner down (dy > 0) or up (dy < 0), scrolled to the top or the bottom. */
	protected static void pull(Tab1Activity activity, int dy) {
		AbPullToRefreshView view = activity.findViewById(R.id.refreshView);
		ScrollView scroll = (ScrollView) ((View) activity.findViewById(R.id.ll_normal)).getParent();
		scroll.scrollTo(0, dy > 0 ? 0 : Integer.MAX_VALUE);
		drag(view, 100, 400, dy);
	}
}
