/*
 * Lets a signed-in user change their password. confirm checks the old, new and repeated password
 * fields in order and stops at the first problem with a toast. Only when every check passes does
 * changePassword post a request of type "0005". Both outcomes of that request end in
 * changePasswordSuccess, which dismisses the loading dialog. On success it clears the stored
 * credentials and opens the login screen. onCreate runs initUtils, then findView, then
 * setOnEventHappenListener, because the listeners need the views and the callbacks need the
 * helpers.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.bean.Yunyoutype0005;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ChangePasswordActivity";

	private FrameLayout flBack;

	private EditText etOldPassword, etNewPassword, etReNewPassword;

	private TextView tvConfirm;

	private SaveGetUserMsg mUserMsg;

	private MyHttpUtils mHttpUtils;

	private LoadingDialog mLoadingDialog;

	private Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initUtils();
		findView();
		setOnEventHappenListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_back:
				finish();
				break;
			case R.id.tv_confirm:
				confirm();
				break;
			default:
				break;
		}
	}

	private void confirm() {
		// The old password is only checked for being non-empty; the server decides whether it is
		// correct.
		String oldPassword = etOldPassword.getText().toString();
		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtils.toast(this, "请输入密码");
			return;
		}
		String newPassword = etNewPassword.getText().toString();
		// matches() must cover the whole string, so this allows only letters and digits. Its 4 to
		// 23 range never decides anything, because the length check below runs first.
		String regex = "[0-9a-zA-Z]{4,23}";
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtils.toast(this, "请输入新密码");
			return;
		} else if (6 > newPassword.length() || 10 < newPassword.length()) {
			ToastUtils.toast(this, "密码长度只能在6-10位");
			return;
		} else if (!newPassword.matches(regex)) {
			ToastUtils.toast(this, "密码只能由数字和字母组成");
			return;
		}

		String reNewPassword = etReNewPassword.getText().toString();

		if (TextUtils.isEmpty(reNewPassword)) {
			ToastUtils.toast(this, "请再次输入新密码");
			return;
		} else if (!newPassword.equals(reNewPassword)) {
			ToastUtils.toast(this, "两次输入的密码不一致");
			return;
		}

		changePassword(oldPassword, newPassword);
	}

	private void changePassword(String oldPassword, String newPassword) {
		Map<String, String> map = new HashMap<>();
		map.put("yunyoutype", "0005");
		map.put("userid", mUserMsg.getUserId());
		map.put("password", oldPassword);
		map.put("newpassword", newPassword);
		map.put("type", "1");
		map.put("phone", mUserMsg.getPhoneNum());
		mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Gson returns null for empty content, and that case is reported as a failed
				// submission.
				Yunyoutype0005 mYunyoutype0005 = mGson.fromJson(content,
						Yunyoutype0005.class);
				if (mYunyoutype0005 == null) {
					changePasswordSuccess(false, "提交失败");
				} else if (mYunyoutype0005.status != 1) {
					changePasswordSuccess(false, mYunyoutype0005.msg);
				} else {
					changePasswordSuccess(true, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				changePasswordSuccess(false, error.getMessage());
			}
		});
	}

	private void changePasswordSuccess(boolean success, String errMsg) {
		mLoadingDialog.dismiss();
		if (success) {
			// Stored values are cleared before the login screen starts, so it opens with no saved
			// phone number, password or user id.
			signOut();
			ToastUtils.toast(this, "密码修改成功，请重新登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtils.toast(this, errMsg);
		}
	}

	private void signOut() {
		// The stored values are overwritten with empty strings rather than removed.
		mUserMsg.savePhoneNum("");
		mUserMsg.savePassword("");
		mUserMsg.saveUserId("");
		mUserMsg.saveInviteCode("");
	}

	private void setOnEventHappenListener() {
		flBack.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}

	private void findView() {
		flBack = (FrameLayout) findViewById(R.id.fl_back);
		etOldPassword = (EditText) findViewById(R.id.et_oldPassword);
		etNewPassword = (EditText) findViewById(R.id.et_newPassword);
		etReNewPassword = (EditText) findViewById(R.id.et_reNewPassword);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
	}

	/**
	 * This must run before any request, since the callbacks use mLoadingDialog and mGson.
	 */
	private void initUtils() {
		mUserMsg = new SaveGetUserMsg(this);
		mHttpUtils = new MyHttpUtils(this);
		mGson = new Gson();
		mLoadingDialog = new LoadingDialog(this);
	}
}
