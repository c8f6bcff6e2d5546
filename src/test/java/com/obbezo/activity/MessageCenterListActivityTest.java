/*
 * Tests the message center list and its detail screen against the stub backend. The list loads 10
 * messages a page, marks unread ones with a dot, and reloads when resumed. A failed load shows the
 * retry view until a retry succeeds. Pulls at either end of the list load the next page or start
 * again from page 1.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.net.BackendRoute;

public class MessageCenterListActivityTest extends AppTestCase {

	/**
	 * Text of the title view in the row at `position`.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.message_center_list_title)).getText().toString();
	}

	/**
	 * Visibility of a row's dot: VISIBLE for unread and INVISIBLE for read in these tests.
	 */
	private static int dot(ListView list, int position) {
		return row(list, position).findViewById(R.id.message_center_list_circle_img).getVisibility();
	}

	@Test
	public void aMessageOpensAndIsThenRead() {
		loggedIn("13800000001", "abc123");
		ActivityController<MessageCenterListActivity> controller = Robolectric.buildActivity(MessageCenterListActivity.class).setup();
		MessageCenterListActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.message_center_list);
		// The first page holds 10 messages.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("欢迎来到乐游", title(list, 0));
		assertEquals(View.VISIBLE, dot(list, 0));

		list.performItemClick(row(list, 1), 1, 1);
		// The start is read without a wait, so the item click must start the detail screen at
		// once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageCenterListDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen is built from the very intent the list sent, so it loads the tapped
		// message.
		MessageCenterListDetailsActivity details = Robolectric.buildActivity(MessageCenterListDetailsActivity.class, next).setup().get();
		TextView content = details.findViewById(R.id.message_center_list_details_content);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("新人专属礼包已经为你准备好，前往礼包中心即可领取，礼包码请在存号箱中查看。", content.getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_normal).getVisibility());

		// back on the list: it loads again, and the message read is no longer marked
		controller.pause().resume();
		// The drag comes while the resumed list is still waiting for its reply.
		drag(list, 50, 300, -250);// a scroll before the reply
		// Row 1, the message just opened, no longer shows the dot, while row 0 still does.
		waitFor(() -> list.getAdapter().getCount() == 10 && dot(list, 1) == View.INVISIBLE);
		assertEquals(View.VISIBLE, dot(list, 0));
	}

	@Test
	public void pullingUpLoadsPagesUntilTheLastAndPullingDownStartsAgain() {
		loggedIn("13800000001", "abc123");
		MessageCenterListActivity activity = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.message_center_list);
		View pull = activity.findViewById(R.id.mPullRefreshView);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The pull view is dragged only once the list is scrolled to its end.
		list.setSelection(9);
		waitFor(() -> !list.canScrollVertically(1));

		// An upward drag at the end loads page 2, which holds 2 more messages: 12 in all.
		drag(pull, 50, 300, -200);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("交易成功通知", title(list, 11));
		list.setSelection(11);
		waitFor(() -> !list.canScrollVertically(1));
		// No more pages: the end-of-data toast is shown and the count stays at 12.
		drag(pull, 50, 300, -200);
		assertEquals("没有更多数据了", waitForToast());
		assertEquals(12, list.getAdapter().getCount());

		// Clears the earlier toasts so the next wait reads the refresh toast.
		ShadowToast.reset();
		list.setSelection(0);
		waitFor(() -> !list.canScrollVertically(-1));
		// A downward drag at the top starts again from page 1, so the list goes back to 10 rows.
		drag(pull, 50, 300, 200);
		assertEquals("刷新成功", waitForToast());
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("欢迎来到乐游", title(list, 0));
	}

	@Test
	public void aFailedLoadShowsTheRetryViewUntilARetryWorks() {
		loggedIn("13800000001", "abc123");
		// Keeps the stub server's address so the retry can use it again.
		String server = System.getProperty(BackendRoute.PROPERTY);
		// Points the backend at port 1 on loopback, so the first load fails.
		System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:1");
		MessageCenterListActivity activity = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
		View fail = activity.findViewById(R.id.fl_Fail);
		waitFor(() -> fail.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_normal).getVisibility());

		System.setProperty(BackendRoute.PROPERTY, server);
		// The retry runs with the restored address, hides the retry view and fills the list.
		activity.findViewById(R.id.btn_refresh).performClick();
		waitFor(() -> fail.getVisibility() == View.GONE);
		assertEquals(10, ((ListView) activity.findViewById(R.id.message_center_list)).getAdapter().getCount());

		// a message the server does not have: the detail shows the retry view
		Intent intent = new Intent().putExtra("msgId", "999").putExtra("msgType", 0);
		// Id "999" is not in the seed, so the detail load fails.
		MessageCenterListDetailsActivity details = Robolectric.buildActivity(MessageCenterListDetailsActivity.class, intent).setup().get();
		waitFor(() -> details.findViewById(R.id.fl_Fail).getVisibility() == View.VISIBLE);
	}
}
