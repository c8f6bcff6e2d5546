/*
 * Checks the gift dialog the home tab shows to visitors: its get button closes it and opens
 * registration with label 0, its dismiss button closes it with no new screen, and a logged-in user
 * never sees it.
 */
package com.obbezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obbezo.R;
import com.obbezo.activity.RegisterActivity;
import com.obbezo.activity.Tab1Activity;
import com.obbezo.activity.Tab1TestCase;

import org.junit.Test;

public class GiftDialogTest extends Tab1TestCase {

	@Test
	public void visitorsGiftDialogGetsToRegisterOrCloses() {
		Tab1Activity activity = startHome();
		GiftDialog gift = shown(GiftDialog.class);
		gift.findViewById(R.id.iv_get).performClick();
		assertFalse(gift.isShowing());
		Intent register = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(0, register.getIntExtra("label", -1));

		// A second home screen, still with no user logged in, shows the dialog again.
		Tab1Activity again = startHome();
		GiftDialog second = shown(GiftDialog.class);
		second.findViewById(R.id.iv_dismiss).performClick();
		assertFalse(second.isShowing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void loggedInUserGetsNoGiftDialog() {
		loggedIn("13800000001", "123456");
		startHome();
		assertNull(shown(GiftDialog.class));
	}
}
