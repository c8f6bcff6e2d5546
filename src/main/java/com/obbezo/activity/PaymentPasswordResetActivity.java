/*
 * Runs a six-digit payment password flow through one EditText and six indicator images. onCreate
 * picks one of three TextWatcher flows from the stored pay-password label and the "label" extra:
 * first-time set (enter, confirm, savePayPassword), set when label is 1 (enter, confirm,
 * changePayPassword with type "0"), or change (old, new, confirm, changePayPassword with type
 * "1"). currentPage is the step counter each watcher advances as six digits arrive. Each request
 * base64-encodes a query string into one "key" parameter, and the activity finishes whether the
 * server accepts, rejects or the request fails.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PaymentPasswordResetActivity extends BaseActivity{
	LoadingDialog dialog;
	LinearLayout back;
	TextView tishi,title;
	ImageView passImg0,passImg1,passImg2,passImg3,passImg4,passImg5;
	TextView forgotPassword;
	/**
	 * Only the value 1 is checked; it selects the set flow even when the account already has a pay
	 * password.
	 */
	int fromLabel;
	EditText editText;
	int currentPage;//0修改支付密码页，1设置支付密码页，2确认支付密码页
	AbHttpUtil mAbHttpUtil;
	/**
	 * newPassFirst holds the first entry of the new password until the confirm step compares
	 * against it; oldPass holds the step-0 entry of the change flow.
	 */
	String newPassFirst,oldPass;
	SaveGetUserMsg userMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_password_reset);
		fromLabel = getIntent().getExtras().getInt("label");
		
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		dialog = new LoadingDialog(this);
		back = (LinearLayout)findViewById(R.id.payment_password_reset_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PaymentPasswordResetActivity.this.finish();
			}
		});
		forgotPassword = (TextView)findViewById(R.id.forgot_pay_password);
		forgotPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		
		title = (TextView)findViewById(R.id.payment_password_set_title);//标题
		tishi = (TextView)findViewById(R.id.payment_password_set_tishi);
		passImg0 = (ImageView)findViewById(R.id.payment_password_reset_img0);
		passImg1 = (ImageView)findViewById(R.id.payment_password_reset_img1);
		passImg2 = (ImageView)findViewById(R.id.payment_password_reset_img2);
		passImg3 = (ImageView)findViewById(R.id.payment_password_reset_img3);
		passImg4 = (ImageView)findViewById(R.id.payment_password_reset_img4);
		passImg5 = (ImageView)findViewById(R.id.payment_password_reset_img5);
		editText = (EditText)findViewById(R.id.payment_password_reset_edit);
		userMsg = new SaveGetUserMsg(this);
		// Indices 0 to 5 match digit positions; the watchers hide all six, then show the first
		// s.length() of them, so three typed digits light imgs[0] to imgs[2].
		final ImageView[] imgs = {passImg0,passImg1,passImg2,passImg3,passImg4,passImg5};
		
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forgot-password hands off to RegisterActivity with label 2 and closes this
				// screen.
				Intent intent = new Intent(PaymentPasswordResetActivity.this,RegisterActivity.class);
				intent.putExtra("label", 2);
				startActivity(intent);
				finish();
			}
		});
		// Label 0 means no pay password is stored; savePayPassword sets it to 1 on success, so
		// later launches take the change flow.
		if(userMsg.getPayPasswordLabel() == 0){//如果账户没有支付密码
			title.setText("设置支付密码");
			tishi.setText("请输入支付密码");
			currentPage = 1;
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Trace: the sixth digit on step 1 stores the entry, moves to step 2 and
					// clears the field for the confirmation.
					if(s.length()>=6){//输入了6位密码，开始下一步
						switch (currentPage) {
						case 1:
							newPassFirst = editText.getText().toString();
							currentPage = 2;
							title.setText("设置支付密码");
							tishi.setText("请再次输入支付密码");
							editText.setText("");
							// The field was just cleared, so s is reassigned to make the indicator
							// loops below show zero dots instead of the six digits just entered.
							s = "";
							break;
						case 2:
							if(editText.getText().toString().equals(newPassFirst)){
								//保存支付密码
								savePayPassword(editText.getText().toString());
							}else{
								Toast.makeText(PaymentPasswordResetActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
								// On mismatch the field is not cleared and this return skips the
								// indicator update, so all six dots stay shown.
								return;
							}
							break;
						default:
							break;
						}
					}
					for(int i = 0 ; i <6 ; i++){
						imgs[i].setVisibility(View.INVISIBLE);
					}
					for( int i = 0 ; i< s.length() ; i++){
						imgs[i].setVisibility(View.VISIBLE);
				    }
				}
		
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}else {
			// Here indicators are updated before the switch; clearing the field in case 1 calls
			// this watcher again with empty text, which hides them.
			if(fromLabel == 1){
				forgotPassword.setVisibility(View.INVISIBLE);
				title.setText("设置支付密码");
				tishi.setText("请输入支付密码");
				currentPage = 1;
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						for(int i = 0 ; i <6 ; i++){
							imgs[i].setVisibility(View.INVISIBLE);
						}
						for( int i = 0 ; i< s.length() ; i++){
							imgs[i].setVisibility(View.VISIBLE);
					    }
						if(s.length()>=6){//输入了6位密码，开始下一步
							switch (currentPage) {
							case 1:
								newPassFirst = editText.getText().toString();
								currentPage = 2;
								title.setText("设置支付密码");
								tishi.setText("请再次输入支付密码");
								editText.setText("");
								break;
							case 2:
								if(editText.getText().toString().equals(newPassFirst)){
									//保存支付密码
									changePayPassword("000000", editText.getText().toString(),"0");
								}else{
									Toast.makeText(PaymentPasswordResetActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
								}
								break;
							default:
								break;
							}
						}
					}
		
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
			}else{
				title.setText("修改支付密码");
				tishi.setText("请输入旧支付密码");
				currentPage = 0;
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Three steps: page 0 takes the old password, page 1 the new one, page 2
						// the confirmation; each of the first two clears the field for the next.
						if(s.length()>=6){//输入了6位密码，开始下一步
							switch (currentPage) {
							case 0:
								// Kept until confirmation, then sent as traderpassword.
								oldPass = editText.getText().toString();
								currentPage = 1;
								title.setText("修改支付密码");
								tishi.setText("请输入新支付密码");
								editText.setText("");
								s = "";
								break;
							case 1:
								newPassFirst = editText.getText().toString();
								currentPage = 2;
								title.setText("设置支付密码");
								tishi.setText("请再次输入支付密码");
								editText.setText("");
								s = "";
								break;
							case 2:
								if(editText.getText().toString().equals(newPassFirst)){
									//保存支付密码
									changePayPassword(oldPass, editText.getText().toString(),"1");
								}else{
									Toast.makeText(PaymentPasswordResetActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
									// Same as the set flow: a mismatch leaves the six digits in
									// place and the indicators unchanged.
									return;
								}
								break;
							default:
								break;
							}
						}
						for(int i = 0 ; i < 6 ; i++){
							imgs[i].setVisibility(View.INVISIBLE);
						}
						for( int i = 0 ; i< s.length() ; i++){
							imgs[i].setVisibility(View.VISIBLE);
					    }
					
					}
			
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
			}
		}
		
	}
	void changePayPassword(String oldPass,String newPass,String type){//type为操作标签，0为设置支付密码，1为修改支付密码
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// Joins user id, new and old password, type, device id and phone model into one query
		// string; only its base64 form is sent, as the "key" parameter.
		String temp = "yunyoutype=0006&userid="+userMsg.getUserId() 
				+ "&newtraderpassword="+ newPass
				+ "&traderpassword="+ oldPass
				+ "&type="+type
				+ "&udid="+DeviceUtils.getDeviceId(this)
				+ "&device="+DeviceUtils.getPhoneModel();
		String temp_0 = Base64Utils.base64Encode(temp);
		params.put("key",temp_0);
		// On success, status "1" shows a fixed success toast, any other status shows the server's
		// msg; both close the screen, as does a response that is not valid JSON.
		mAbHttpUtil.post("https://pay-api.example/", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				try {
					JSONObject contentObject = new JSONObject(content);
					if(contentObject.getString("status").equals("1")){
						finish();
						Toast.makeText(PaymentPasswordResetActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
						return;
						
					}else {
						finish();
						Toast.makeText(PaymentPasswordResetActivity.this, contentObject.getString("msg"), Toast.LENGTH_LONG).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					Toast.makeText(PaymentPasswordResetActivity.this, "获取服务器数据失败！", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				// The dialog is cancelled here as well as in onSuccess and onFailure, so it is
				// closed whichever callback runs.
				dialog.cancel();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A transport failure also closes the screen, showing the error's message as a
				// toast.
				finish();
				AbToastUtil.showToast(PaymentPasswordResetActivity.this, error.getMessage());
				dialog.cancel();
			}
		});
		
	}
	/**
	 * Sends only the single confirmed password with the user id and device details; there is no
	 * old password or type in this request.
	 */
	void savePayPassword(String payPassword){
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		String temp = "yunyoutype=0004&userid="+userMsg.getUserId() 
				+ "&traderpassword="+payPassword
				+ "&udid="+DeviceUtils.getDeviceId(this)
				+ "&device="+DeviceUtils.getPhoneModel();
		String temp_0 = Base64Utils.base64Encode(temp);
		params.put("key",temp_0);
		mAbHttpUtil.post("https://pay-api.example/", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				try {
					JSONObject contentObject = new JSONObject(content);
					if(contentObject.getString("status").equals("1")){
						finish();
						// Recording label 1 locally makes the next opening of this screen use the
						// change flow.
						userMsg.savePayPasswordLabel(1);
					}else {
						finish();
					}
					// The server's msg is shown whether or not status was "1".
					Toast.makeText(PaymentPasswordResetActivity.this, contentObject.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					Toast.makeText(PaymentPasswordResetActivity.this, "获取服务器数据失败！", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				dialog.cancel();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Here the toast is shown before finishing; the dialog is still cancelled
				// afterwards.
				AbToastUtil.showToast(PaymentPasswordResetActivity.this, error.getMessage());
				finish();
				dialog.cancel();
			}
		});
		
	}
}
