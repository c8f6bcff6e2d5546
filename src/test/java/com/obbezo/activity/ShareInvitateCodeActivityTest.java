/*
 * Tests the invite-code share screen. A logged-in user sees their own code and each share tap
 * shows a toast. When logged out, the code reads 未登录 and sharing opens login.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;

import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareInvitateCodeActivityTest extends AccountTestCase {

	@Test
	public void showsAndSharesOwnCode() {
		Users.User user = loggedIn("13400000001", "abc123");
		ShareInvitateCodeActivity share = Robolectric.buildActivity(ShareInvitateCodeActivity.class).setup().get();
		assertEquals(user.inviteCode, text(share, R.id.share_invitate_code_code));
		tap(share, R.id.share_invitate_code_by_qq);
		awaitToast("分享到QQ...");
		tap(share, R.id.share_invitate_code_by_xinaweibo);
		awaitToast("分享到新浪微博...");
	}

	@Test
	public void loggedOutAsksForLogin() {
		// No loggedIn call, so no user is saved.
		ShareInvitateCodeActivity share = Robolectric.buildActivity(ShareInvitateCodeActivity.class).setup().get();
		assertEquals("未登录", text(share, R.id.share_invitate_code_code));
		tap(share, R.id.share_invitate_code_by_wechat);
		next(share, LoginActivity.class);
	}
}
