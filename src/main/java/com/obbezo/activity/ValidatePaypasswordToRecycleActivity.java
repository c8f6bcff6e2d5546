/*
 * Takes a six-digit pay password and submits one of two requests, chosen by the "label" extra.
 * Label 0 recycles a game account using the gameId, gameCount and gamePassword extras; any other
 * label claims the item in the "gameModel" extra. Six dot images show how many characters have
 * been typed, and reaching six characters sends the request at once. On success this screen closes
 * and, through their static references, so does RecycleActivity or ClaimingPayActivity. The static
 * setPayPasswordToClaim points at the current instance.
 */
package com.obbezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.model.RecycleGameMoudle;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePaypasswordToRecycleActivity extends BaseActivity {

	AbHttpUtil mAbHttpUtil;

	private Gson mGson;

	SaveGetUserMsg userMsg;
	EditText editText; // 密码输入框
	LoadingDialog dialog;

	ImageView passImg0;
	ImageView passImg1;
	ImageView passImg2;
	ImageView passImg3;
	ImageView passImg4;
	ImageView passImg5;

	LinearLayout back; // 返回按钮
	TextView forgotPassword; // 忘记密码
	int label; // label=0 从账户回收跳转 否则 从求购跳转
	String gameId; // 游戏id
	String gameCount; // 游戏账号
	String gamePassword; // 游戏密码
	String recycleId; // 回收id回收
	TextView title; // label!=0 title:"输入支付密码"
	ClaimListViewModel model;
	int payType;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so
	 * destroying an older instance does not clear a newer one's reference.
	 */
	static ValidatePaypasswordToRecycleActivity setPayPasswordToClaim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_paypassword_to_recycle);
		initUtils();
		setPayPasswordToClaim = this;
		title = (TextView) findViewById(R.id.validate_paypassword_title);
		// The intent must carry extras. If "label" is absent, getInt returns 0 and the recycle
		// path is taken.
		label = getIntent().getExtras().getInt("label");
		if (label == 0) {
			gameId = getIntent().getExtras().getString("gameId");
			gameCount = getIntent().getExtras().getString("gameCount");
			gamePassword = getIntent().getExtras().getString("gamePassword");
		} else {
			title.setText("输入支付密码");
			model = (ClaimListViewModel) getIntent().getExtras().getSerializable(
							"gameModel");
			payType = getIntent().getExtras().getInt("type");
		}
		userMsg = new SaveGetUserMsg(this);

		mAbHttpUtil = AbHttpUtil.getInstance(this);

		mAbHttpUtil.setTimeout(5000);

		dialog = new LoadingDialog(this);

		back = (LinearLayout) findViewById(R.id.validate_paypassword_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		passImg0 = (ImageView) findViewById(R.id.validate_paypassword_img0);
		passImg1 = (ImageView) findViewById(R.id.validate_paypassword_img1);
		passImg2 = (ImageView) findViewById(R.id.validate_paypassword_img2);
		passImg3 = (ImageView) findViewById(R.id.validate_paypassword_img3);
		passImg4 = (ImageView) findViewById(R.id.validate_paypassword_img4);
		passImg5 = (ImageView) findViewById(R.id.validate_paypassword_img5);
		editText = (EditText) findViewById(R.id.validate_paypassword_edit);

		// The array index matches the dot position, from left to right.
		final ImageView[] imgs = { passImg0, passImg1, passImg2, passImg3,
				passImg4, passImg5 };

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, so any change that leaves six or more characters sends the
				// request; deleting a character and typing it again sends it again.
				if (s.length() >= 6) { // 输入六个密码则请求数据
					if (label == 0) {
						validatePaymentPassword();
					} else {
						claimGame();
					}

				}
				// All dots are hidden first and then one is shown per character; for example,
				// three characters show dots 0 to 2.
				for (int i = 0; i < 6; i++) {
					imgs[i].setVisibility(View.INVISIBLE);
				}

				for (int i = 0; i < s.length(); i++) {
					imgs[i].setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		forgotPassword = (TextView) findViewById(R.id.validate_paypassword_forgot_pay_password);
		forgotPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		forgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens RegisterActivity with label 2 and closes this screen.
				Intent intent = new Intent(
						ValidatePaypasswordToRecycleActivity.this,
						RegisterActivity.class);
				intent.putExtra("label", 2);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (setPayPasswordToClaim == this) {
			setPayPasswordToClaim = null;
		}
	}

	private void initUtils() {
		mGson = new Gson();
	}

	/**
	 * Sends request type 0404 with the model's recycle id, its flag and the typed password. Status
	 * 1 closes ClaimingPayActivity, if it exists, and this screen. The server's msg is shown as a
	 * toast in both cases, and a JSON error is only printed.
	 */
	void claimGame() { // 执行求购
		dialog.show();
		AbRequestParams params = new AbRequestParams();

		String value = Base64Utils.base64Encode("yunyoutype=0404&userid="
				+ userMsg.getUserId() + "&recid=" + model.getRecycleId() + "&type="
				+ model.getFlag() + "&paypwd=" + editText.getText().toString()
				+ "&udid=" + DeviceUtils.getDeviceId(this) + "&device="
				+ DeviceUtils.getPhoneModel());
		params.put("key", value);	
		mAbHttpUtil.post("http://api.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						// The dialog is cancelled in onSuccess and onFailure as well as here.
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						dialog.cancel();
						try {
							JSONObject contentObject = new JSONObject(content);
							String msg = contentObject.getString("msg");
							// The status is compared as text; org.json's getString turns a numeric
							// 1 into "1", so either form of the value is accepted.
							if(contentObject.getString("status").equals("1")){
								if (ClaimingPayActivity.mActivity != null) {
									ClaimingPayActivity.mActivity.finish();
								}
								finish();
							}
							Toast.makeText(ValidatePaypasswordToRecycleActivity.this, msg, Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(ValidatePaypasswordToRecycleActivity.this, error.getMessage());
						dialog.cancel();
					}
				});

	}

	/**
	 * Sends request type 0304 with the game id, account, game password and typed pay password.
	 */
	void validatePaymentPassword() {
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		String value = Base64Utils
				.base64Encode("yunyoutype=0304&userid="
						+ userMsg.getUserId()
						+ "&gameid="
						+ gameId
						+ "&gameaccount=" + gameCount + "&gamepwd="
						+ gamePassword + "&paypwd="
						+ editText.getText().toString() + "&udid="
						+ DeviceUtils.getDeviceId(ValidatePaypasswordToRecycleActivity.this) + "&device="
						+ DeviceUtils.getPhoneModel());
		params.put("key", value);	
		mAbHttpUtil.post("http://api.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						dialog.cancel();
						RecycleGameMoudle recycleGameMoudle = mGson.fromJson(content,
								RecycleGameMoudle.class);
						// A status other than 1 only shows msg, and the user stays on this screen.
						// Status 1 with no data, or with money that is not above zero, closes this
						// screen and RecycleActivity; for example, a money of "0" does this. A
						// positive money, such as "12.5", opens the recharge dialog instead.
						if (recycleGameMoudle.status != 1) {
							ToastUtils.toast(ValidatePaypasswordToRecycleActivity.this,
									recycleGameMoudle.msg);
						} else if (recycleGameMoudle.data == null
								|| !(Double.valueOf(recycleGameMoudle.data.money) > 0)) { // 回收成功
							ToastUtils.toast(ValidatePaypasswordToRecycleActivity.this,
									recycleGameMoudle.msg);
							ValidatePaypasswordToRecycleActivity.this.finish();
							if (RecycleActivity.recycleActivity != null) {
					            
							    RecycleActivity.recycleActivity.finish();
							}
						} else {
							rechargeForRecycle(recycleGameMoudle);
						}
					}

				

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(ValidatePaypasswordToRecycleActivity.this, error.getMessage());
						dialog.cancel();
					}
				});
	}

	/**
	 * Shows the server's data.msg. Only the button closes this screen and RecycleActivity;
	 * dismissing the dialog any other way leaves both screens open.
	 */
	private void rechargeForRecycle(RecycleGameMoudle recycleGameMoudle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ValidatePaypasswordToRecycleActivity.this)
				.setTitle("提示：")
				.setMessage(recycleGameMoudle.data.msg)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								ValidatePaypasswordToRecycleActivity.this
										.finish();
                                // 回收成功之后 关闭回收页
								if(RecycleActivity.recycleActivity != null){
						            
									RecycleActivity.recycleActivity.finish();
								}
							}
						});
		builder.create().show();
	}
}
