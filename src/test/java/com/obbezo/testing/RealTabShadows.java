package com.obbezo.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part for MainActivity (a TabActivity): Robolectric's own shadows of ActivityGroup, TabActivity, TabHost and
 * TabHost.TabSpec give a detached TabHost whose tabs never start their activities. These empty shadows replace
 * them, so the platform's code (LocalActivityManager) starts the tabs' activities. Registered in
 * src/test/resources/robolectric.properties.
 */
public final class RealTabShadows {

	private RealTabShadows() {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * API 34+: starting a tab's activity asks SdkSandboxActivityAuthority, which needs a system context that
	 * Robolectric does not have; no tab is an SDK sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandboxActivities {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
