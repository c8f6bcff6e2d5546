/*
 * Tests the recycle progress list. One test adds two recycle submissions through the backend and
 * checks that the list shows them newest first. The other checks the empty view for a user with no
 * submissions, and the login prompt once the saved user id is cleared.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.backend.Users;
import com.obbezo.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecycleProgressActivityTest extends AppTestCase {

	@Test
	public void oneRowPerLogEntryNewestFirst() throws Exception {
		Users.User user = loggedIn("13800000003", "abc123");
		for (String game : new String[] {"星辰战纪", "龙城霸业"}) {
			// The second submission, 龙城霸业, is the later one, so it must come first in the list.
			call("yunyoutype=0306&userid=" + user.id + "&platformid=2&game=" + game
					+ "&account=a1&password=p1&server=2区&role=法师&ss1=x&calc=88&money=500");
		}
		RecycleProgressActivity activity = Robolectric.buildActivity(RecycleProgressActivity.class).setup().get();
		RecyclerView trace = activity.findViewById(R.id.rvTrace);
		waitFor(() -> trace.getAdapter().getItemCount() == 2);
		// A RecyclerView binds no view holders until it is measured and laid out. Without these
		// calls, findViewHolderForAdapterPosition returns null.
		trace.measure(0, 0);
		trace.layout(0, 0, 480, 800);
		assertEquals(View.VISIBLE, trace.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_empty).getVisibility());
		TextView newest = trace.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_trace_description);
		// The description reads: game, platform name in brackets, area, then role.
		assertTrue(newest.getText().toString().startsWith("提交回收：龙城霸业（乐游平台）2区 法师"));
	}

	@Test
	public void emptyLogShowsEmptyViewAndLoggedOutIsTold() {
		loggedIn("13800000004", "abc123");
		RecycleProgressActivity activity = Robolectric.buildActivity(RecycleProgressActivity.class).setup().get();
		// With no submissions, the empty view must appear and the list must be hidden.
		waitFor(() -> activity.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.rvTrace).getVisibility());

		// Saving an empty user id logs the user out, so a newly built screen must ask for login.
		new com.obbezo.util.SaveGetUserMsg(activity).saveUserId("");
		Robolectric.buildActivity(RecycleProgressActivity.class).setup();
		assertEquals("请先登录", waitForToast());
	}
}
