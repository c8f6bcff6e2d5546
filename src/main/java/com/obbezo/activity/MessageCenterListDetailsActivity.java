/*
 * Shows the full text of one message chosen on the list screen. onCreate reads the msgId and
 * msgType extras and calls setMsgDetails. That method posts a Base64-encoded query built from
 * those values plus the user and device ids. A status "1" reply puts data.content into the text
 * view and shows the normal layout. Any other reply, a parse error or a network failure shows the
 * error panel with its retry button. getDataSucc and getDataFailure both dismiss the loading
 * dialog and clear isRefreshing, the flag that keeps the retry button to one pending request.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MessageCenterListDetailsActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout back;//返回按钮
	TextView details;//消息内容
	AbHttpUtil mAbHttpUtil;
	private static final String TAG = "MessageCenterListDetailsActivity";
	LoadingDialog dialog;
	SaveGetUserMsg userMsg;
	int msgType ;
	String msgId;
	private Button btnRefresh;
	private FrameLayout flNetError;
	private LinearLayout llNormal;
	private boolean isRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center_list_details);
		findView();
		btnRefresh.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.message_center_list_details_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		details = (TextView) findViewById(R.id.message_center_list_details_content);
		// Requires the launching intent to carry extras. The list screen always supplies msgId and
		// msgType.
		msgId = getIntent().getExtras().getString("msgId");//获得从上一个页面传过来的MSG ID
		// Bundle.getInt returns 0 if msgType is absent.
		msgType = getIntent().getExtras().getInt("msgType");//获得从上一个页面传过来的MSG类型
		userMsg = new SaveGetUserMsg(this);
		dialog = new LoadingDialog(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(5000);
		// The request is made once at creation. After that, only the retry button reloads.
		setMsgDetails();
	}

	void setMsgDetails(){
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// Like the list request, the parameters are joined and Base64-encoded into the single key
		// field, here with msgid and msgtype added.
		String value = Base64Utils.base64Encode("yunyoutype=0010&userid=" + userMsg.getUserId() + "&msgid=" + msgId + "&msgtype=" + msgType + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);
		mAbHttpUtil.post("http://service.example/", params ,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject contentObject = new JSONObject(content);
					String status = contentObject.getString("status");
					if(status.equals("1")){
						JSONObject dataObject = contentObject.getJSONObject("data");
						String newsContent = dataObject.getString("content");
						// The value is discarded. Because getString throws when sign is absent, a
						// reply without it goes to getDataFailure.
						dataObject.getString("sign");
						details.setText(newsContent);
						getDataSucc();
					}else{
						getDataFailure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getDataFailure();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
								  Throwable error) {
				// The error message is toasted before the error panel is shown.
				AbToastUtil.showToast(MessageCenterListDetailsActivity.this, error.getMessage());
				getDataFailure();
			}

			@Override
			public void onFinish() {
			}
		});
	
	}
	
	private void findView() {
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Ignores clicks while a retry request is pending. refresh sets the flag, and the
			// success or failure handler clears it.
			if (!isRefreshing) {
				refresh();
			}
			break;
		}
	}
	
	private void refresh() {
		isRefreshing = true;
		setMsgDetails();
	}
	
	private void getDataFailure() {
		dialog.dismiss();
		isRefreshing = false;
		flNetError.setVisibility(View.VISIBLE);
		llNormal.setVisibility(View.GONE);
	}

	private void getDataSucc() {
		dialog.dismiss();
		isRefreshing = false;
		flNetError.setVisibility(View.GONE);
		llNormal.setVisibility(View.VISIBLE);
	}
}
