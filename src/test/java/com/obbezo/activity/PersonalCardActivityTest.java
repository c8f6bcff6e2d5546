/*
 * Drives the personal card screen under Robolectric from a logged-in user through to each screen
 * it opens. Each test logs in its own phone number, builds PersonalCardActivity, taps a row and
 * takes the started screen with next. Assertions read the returned Users.User record and saved()
 * directly, so a change made through the UI is checked on screen, in the backend record and in the
 * stored session.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbezo.R;
import com.obbezo.backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PersonalCardActivityTest extends AccountTestCase {

	@Test
	public void changesNickname() {
		// The record returned here is read again after the save without being fetched anew, so it
		// must be the object the backend updates.
		Users.User user = loggedIn("13700000001", "abc123");
		// The controller is kept, not just the activity, because the test later drives the card
		// through its lifecycle.
		ActivityController<PersonalCardActivity> controller = Robolectric.buildActivity(PersonalCardActivity.class).setup();
		PersonalCardActivity card = controller.get();
		assertEquals(user.nickName, text(card, R.id.personal_card_userName));
		tap(card, R.id.nickname_layout);
		NickNameChangeActivity nick = next(card, NickNameChangeActivity.class);
		// Saving with the field still empty must be refused with a toast, and the screen must stay
		// open for the second try.
		tap(nick, R.id.nickname_change_save);
		awaitToast("请输入新的昵称！");
		type(nick, R.id.personal_card_nick_name_edit, "小明");
		tap(nick, R.id.nickname_change_save);
		awaitToast("保存成功！");
		assertTrue(nick.isFinishing());
		assertEquals("小明", user.nickName);
		// Running the card through pause, stop, restart and resume checks that it shows the new
		// nickname after coming back to the foreground, not only the name it had when first built.
		controller.pause().stop().restart().start().resume();
		assertEquals("小明", text(card, R.id.personal_card_userName));
	}

	@Test
	public void changesLoginPassword() {
		Users.User user = loggedIn("13700000002", "abc123");
		PersonalCardActivity card = Robolectric.buildActivity(PersonalCardActivity.class).setup().get();
		tap(card, R.id.personal_card_password_layout);
		ChangePasswordActivity change = next(card, ChangePasswordActivity.class);
		// Each step fixes one field, so each toast isolates one rule: first the mismatched
		// confirmation (xyz789 against xyz788), then the wrong old password abc000, and only then
		// success.
		type(change, R.id.et_oldPassword, "abc000");
		type(change, R.id.et_newPassword, "xyz789");
		type(change, R.id.et_reNewPassword, "xyz788");
		tap(change, R.id.tv_confirm);
		awaitToast("两次输入的密码不一致");
		type(change, R.id.et_reNewPassword, "xyz789");
		tap(change, R.id.tv_confirm);
		awaitToast("原密码错误");
		type(change, R.id.et_oldPassword, "abc123");
		tap(change, R.id.tv_confirm);
		awaitToast("密码修改成功，请重新登录");
		// A successful change must open login, and saved().getUserId() must then be the empty
		// string, so the old session is gone.
		next(change, LoginActivity.class);
		assertEquals("xyz789", user.password);
		assertEquals("", saved().getUserId());
	}

	@Test
	public void uploadsAvatarPickedFromStorage() throws Exception {
		Users.User user = loggedIn("13700000003", "abc123");
		// The file is written into the emulated external storage so the image picker finds it and
		// lists it.
		File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/me.png");
		picture.getParentFile().mkdirs();
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(picture.toPath(), bytes);
		PersonalCardActivity card = Robolectric.buildActivity(PersonalCardActivity.class).setup().get();
		tap(card, R.id.head_img_layout);
		// The picker's intent is peeked, not taken, before next reads it, because receiveResult
		// needs that same intent to match the request.
		Intent pick = shadowOf(card).peekNextStartedActivityForResult().intent;
		MultiImageSelectorActivity picker = next(card, MultiImageSelectorActivity.class);
		// The picker's content is a ListView whose row 0 is the camera entry (拍照), so the stored
		// file appears at row 1.
		ListView rows = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("拍照", rows.getItemAtPosition(0));
		assertEquals("me.png", rows.getItemAtPosition(1));
		shadowOf(rows).performItemClick(1);
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver results by itself; handing the picker's result intent to
		// the card is what starts the avatar upload.
		shadowOf(card).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		awaitToast("修改头像成功!");
		assertEquals(user.avatarUrl, saved().getUserImgUrl());
		// Fetching the avatar URL over HTTP and comparing bytes shows that the upload stored the
		// exact contents written above.
		byte[] served = new OkHttpClient().newCall(new Request.Builder().url(user.avatarUrl).build()).execute().body().bytes();
		assertArrayEquals(bytes, served);
	}

	@Test
	public void exitLogsOut() {
		loggedIn("13700000004", "abc123");
		PersonalCardActivity card = Robolectric.buildActivity(PersonalCardActivity.class).setup().get();
		// One tap on the exit button must both finish the card and clear the saved user id.
		tap(card, R.id.btn_exit);
		assertTrue(card.isFinishing());
		assertEquals("", saved().getUserId());
	}
}
