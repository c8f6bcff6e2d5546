/*
 * Lets the user change their nickname. The save button rejects empty input, then saveNick posts a
 * Base64-encoded query holding the user id, new nickname and device data. On status "1" it stores
 * the nickname locally through userMsg, closes the screen and confirms with a toast. Otherwise it
 * toasts the server's msg text, or a generic failure if the reply cannot be parsed. The loading
 * dialog is cancelled in onSuccess, onFailure and onFinish.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.obbezo.R;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换昵称
 */
public class NickNameChangeActivity extends BaseActivity {

	LinearLayout back;
	TextView save;
	EditText nickNameEdit;
	LoadingDialog dialog;
	SaveGetUserMsg userMsg;
	AbHttpUtil mAbHttpUtil;
	private static final String TAG = "NickNameChangeActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_change);
		dialog = new LoadingDialog(this);
		userMsg = new SaveGetUserMsg(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Ten-second timeout, twice the one the message screens use.
		mAbHttpUtil.setTimeout(10000);
		back = (LinearLayout) findViewById(R.id.nickname_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nickNameEdit = (EditText) findViewById(R.id.personal_card_nick_name_edit) ;
		save = (TextView) findViewById(R.id.nickname_change_save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected. Text made only of spaces is sent.
				if(nickNameEdit.getText().toString().equals("")){
					Toast.makeText(NickNameChangeActivity.this, "请输入新的昵称！", Toast.LENGTH_LONG).show();
				}else{
					saveNick();
				}
			}
		});
	}
	
	void saveNick(){
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// The nickname is put into the query string as typed, then the whole string is
		// Base64-encoded into the key field.
		String value = Base64Utils.base64Encode("yunyoutype=0012&userid=" + userMsg.getUserId() + "&nickname=" + nickNameEdit.getText().toString() + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);
		mAbHttpUtil.post("http://service.example/", params ,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				Log.d(TAG ,"onStart");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				Log.d(TAG ,"onSuccess");
				try {
					JSONObject contentObject = new JSONObject(content);
					String status = contentObject.getString("status");
					if(status.equals("1"))
					{
						// finish only schedules the close. The lines below still run and can read
						// the edit field's text.
						finish();
						// The local copy is updated only after the server reports success.
						userMsg.saveNickName(nickNameEdit.getText().toString());//保存昵称
						Toast.makeText(NickNameChangeActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
					} else {
						// If the reply has no msg field, getString throws and the generic failure
						// toast is shown.
						Toast.makeText(NickNameChangeActivity.this, contentObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NickNameChangeActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
			                      Throwable error) {
				// A network failure only toasts the error. The screen stays open so the user can
				// try again.
				AbToastUtil.showToast(NickNameChangeActivity.this, error.getMessage());
				dialog.cancel();
			}

			@Override
			public void onFinish() {
				Log.d(TAG ,"onFinish");
				dialog.cancel();
			}
		});
	}
}
