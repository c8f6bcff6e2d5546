/*
 * Base for screens, adding a forced sign-out that overwrites each stored user field with an empty
 * string, sets the pay-password label to 0 and closes only the current screen.
 */
package com.obbezo.activity;

import android.support.v4.app.FragmentActivity;

import com.obbezo.util.SaveGetUserMsg;

/**
 * 界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 强制下线：清除保存的用户信息，关闭当前界面
	 */
	public void forceOffline() {
		SaveGetUserMsg userMsg = new SaveGetUserMsg(this);
		userMsg.savePhoneNum("");
		userMsg.savePassword("");
		userMsg.saveUserId("");
		userMsg.saveInviteCode("");
		userMsg.saveNickName("");
		userMsg.saveUserImgUrl("");
		userMsg.savePayPasswordLabel(0);
		finish();
	}
}
