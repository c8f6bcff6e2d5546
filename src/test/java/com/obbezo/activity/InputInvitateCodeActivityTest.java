/*
 * Tests invite-code entry against the stub backend: a friend's code is accepted and recorded on
 * the user, while unknown and own codes are refused with toasts and the screen stays open until
 * back is tapped.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InputInvitateCodeActivityTest extends AccountTestCase {

	@Test
	public void entersFriendsCode() {
		Users.User friend = backend.users().create("13500000001", "abc123");
		Users.User user = loggedIn("13500000002", "abc123");
		InputInvitateCodeActivity input = Robolectric.buildActivity(InputInvitateCodeActivity.class).setup().get();
		// The submit button stays unclickable while the field is empty.
		assertFalse(input.findViewById(R.id.tv_get).isClickable());
		type(input, R.id.et_mine, friend.inviteCode);
		tap(input, R.id.tv_get);
		awaitToast("邀请码填写成功");
		assertTrue(input.isFinishing());
		// The backend's record of the user now names the friend's code as invitedBy.
		assertEquals(friend.inviteCode, user.invitedBy);
	}

	@Test
	public void refusesUnknownAndOwnCodeAndGoesBack() {
		Users.User user = loggedIn("13500000003", "abc123");
		InputInvitateCodeActivity input = Robolectric.buildActivity(InputInvitateCodeActivity.class).setup().get();
		type(input, R.id.et_mine, "NOPE");
		tap(input, R.id.tv_get);
		awaitToast("邀请码不存在");
		type(input, R.id.et_mine, user.inviteCode);
		tap(input, R.id.tv_get);
		awaitToast("不能填写自己的邀请码");
		// Refusals leave the screen open; only back closes it.
		assertFalse(input.isFinishing());
		tap(input, R.id.fl_back);
		assertTrue(input.isFinishing());
	}
}
