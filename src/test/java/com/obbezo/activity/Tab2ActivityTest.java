/*
 * Robolectric tests of the trade tab, opened with a label extra as the main screen would, against
 * the local backend. They page the claim list by calling the claim fragment's footer load
 * directly, check that a row tap asks for a login until loggedIn has run, tap areas of the recycle
 * page, and point BackendRoute.PROPERTY at an address with no reply to reach the fail view and its
 * retry.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;
import com.obbezo.fragment.ClaimFragment;
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.net.BackendRoute;

public class Tab2ActivityTest extends AppTestCase {

	/** The trade tab as MainActivity starts it. */
	private static Tab2Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab2Activity.class).putExtra("label", 0);
		Tab2Activity tab = Robolectric.buildActivity(Tab2Activity.class, intent).setup().get();
		// Idling the main looper runs work the setup posted before a test touches the views.
		ShadowLooper.idleMainLooper();
		return tab;
	}

	@Test
	public void claimListPagesAndOpensAnAccount() {
		Tab2Activity tab = open();
		tab.findViewById(R.id.tv_tab2_claim).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = tab.findViewById(R.id.claim_listview);
		waitFor(() -> list.getAdapter().getCount() == 10);
		ClaimFragment claims = null;
		// Keeps the last ClaimFragment the manager lists; claims stays null, and the footer call
		// below throws, if none is attached.
		for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
			claims = fragment instanceof ClaimFragment ? (ClaimFragment) fragment : claims;
		}
		AbPullToRefreshView pull = tab.findViewById(R.id.mPullRefreshView);
		// Calling the footer load by hand stands in for a pull-up; the first call adds two rows to
		// the ten, the second finds no more.
		claims.onFooterLoad(pull);
		waitFor(() -> list.getAdapter().getCount() == 12);
		claims.onFooterLoad(pull);
		awaitToast("没有更多数据了");

		// Taps row 0 with no view: before login it opens the login screen, after it the pay screen
		// for claim 101.
		list.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), started(tab));
		loggedIn("13800000011", "abc123");
		list.performItemClick(null, 0, 0);
		Intent pay = shadowOf(tab).getNextStartedActivity();
		assertEquals(ClaimingPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("101", ((ClaimListViewModel) pay.getSerializableExtra("model")).getRecycleId());
	}

	@Test
	public void recyclePageOpensBannerEstimateAndOfficialList() {
		Tab2Activity tab = open();
		View banner = tab.findViewById(R.id.recycle_top_img);
		// Waits until the banner has a click listener, since a click before that would start
		// nothing.
		waitFor(banner::hasOnClickListeners);
		banner.performClick();
		Intent big = shadowOf(tab).getNextStartedActivity();
		assertTrue(big.getStringExtra("imageUrl").endsWith("/img/recycle_banner_big.png"));

		View official = tab.findViewById(R.id.iv_official_platform);
		// The same image opens different screens by where it is touched: near its corner at 2,2
		// the test-account screen, further in at 40,40 the official recycle list.
		touch(official, 2, 2);
		assertEquals(TestAccountActivity.class.getName(), started(tab));
		touch(official, 40, 40);
		assertEquals(OfficialRecycleActivity.class.getName(), started(tab));
	}

	@Test
	public void networkErrorShowsRetryWhichReloads() {
		String backendUrl = System.getProperty(BackendRoute.PROPERTY);
		// The first load is sent to port 9 on loopback, and the test waits for the fail view
		// before restoring the address.
		System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:9");
		Tab2Activity tab = open();
		waitFor(() -> tab.findViewById(R.id.fl_Fail).getVisibility() == View.VISIBLE);
		System.setProperty(BackendRoute.PROPERTY, backendUrl);
		tab.findViewById(R.id.btn_refresh).performClick();
		ShadowLooper.idleMainLooper();
		waitFor(() -> tab.findViewById(R.id.recycle_top_img).hasOnClickListeners());
		assertEquals(View.GONE, tab.findViewById(R.id.fl_Fail).getVisibility());
	}

	@Test
	public void aTapOnTheClaimListWhileItReloadsOnComingBackIsHarmless() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab2Activity.class).putExtra("label", 1);
		ActivityController<Tab2Activity> controller = Robolectric.buildActivity(Tab2Activity.class, intent).setup();
		Tab2Activity tab = controller.get();
		ListView list = tab.findViewById(R.id.claim_listview);
		waitTicking(() -> list.getChildCount() > 0);
		// A loopback server socket that never accepts keeps the reload request waiting with no
		// reply until the socket is closed at the end of the try block.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty(BackendRoute.PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			// back from another screen: the list reloads and the user taps a row before the reply
			controller.pause().stop().restart().resume();
			// The row tap falls while that reload is unanswered; the test passes if this causes no
			// crash and the fail view shows once the socket is gone.
			touch(list, 50, 10);
		}
		waitFor(() -> tab.findViewById(R.id.fl_Fail).getVisibility() == View.VISIBLE);
	}
}
