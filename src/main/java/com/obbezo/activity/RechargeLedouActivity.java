/*
 * Presents a 乐豆 top-up screen with five fixed amounts, a custom-amount item, a choice between
 * Alipay and WeChat Pay, and a button that starts payment. The chosen amount lives in the
 * ledouNumSelected text. Item taps set it through onGroupItemClick and typed input sets it through
 * RHandler, and both pass the value through calAmount. Pressing the button posts a Base64-encoded
 * request to the pay server. An Alipay sign is paid on a background PayTask whose result returns
 * through mHandler and is reported to the server before PaySuccessActivity opens, while WeChat
 * parameters go to the WeChat API.
 */
package com.obbezo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alipay.sdk.app.PayTask;
import com.obbezo.R;
import com.obbezo.global.GlobalConstants;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.GoodsViewGroup;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.SharedPreferencesUtils;
import com.obbezo.util.ToastUtils;
import com.obbezo.util.alipay.AuthResult;
import com.obbezo.util.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLedouActivity extends BaseActivity implements GoodsViewGroup.OnGroupItemClickListener, OnClickListener {

	private static final String TAG = "RechargeLedouActivity";

	LinearLayout back;
	GoodsViewGroup<TextView> mGroup;
	/**
	 * Labels for the six group items, filled in onCreate: the five preset amounts followed by the
	 * custom entry.
	 */
	ArrayList<String> viewtexts = new ArrayList<String>();
	TextView ledouNumSelected;
	ImageView wechatSelectImg;
	ImageView alipaySelectImg;
	RelativeLayout payByWechat;
	RelativeLayout payByAlipay;
	TextView rechargeBtn;
	AbHttpUtil mAbHttpUtil;
	TextView userName;
	SaveGetUserMsg userMsg;
	LoadingDialog dialog;
	/**
	 * Preset amounts for group items 0 to 4; the index equals the item number passed to
	 * onGroupItemClick.
	 */
	double[] ledouNums = new double[]{10, 100, 500, 1000, 5000};
	/**
	 * Selected payment method, matched as a string in the recharge button's switch; it starts as
	 * Alipay (支付宝) to agree with the icons set at the end of onCreate.
	 */
	String rechargeType = "支付宝";
	/**
	 * Given to the item group in onCreate; it receives the typed custom amount (what 0) and
	 * keyboard-hiding requests (what 1).
	 */
	RHandler rHandler = new RHandler();
	private Intent fromIntent;
	/**
	 * Read from the launching intent. When true, the charge is the fixed money extra, requests
	 * carry type=3 and the game account, and presets can't be chosen.
	 */
	private boolean isForRecycle;
	private double money;
	private String gameaccount;

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate clears this flag, so it is true here only if it was set after this screen was
		// created, and then the screen closes.
		boolean isWxPaySuccess = SharedPreferencesUtils.getBoolean(this, "wxpaysuccess", false);
		if (isWxPaySuccess) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_ledou);
		// Reset so that a flag left over from before this screen opened doesn't make onResume
		// close it straight away.
		SharedPreferencesUtils.putBoolean(this, "wxpaysuccess", false);
		Intent fromIntent = getIntent();
		isForRecycle = fromIntent.getBooleanExtra("isForRecycle", false);
		money = fromIntent.getDoubleExtra("money", 0D);
		gameaccount = fromIntent.getStringExtra("gameaccount");
		// A missing game account becomes an empty string so the recycle-mode request doesn't
		// contain the text null.
		if (TextUtils.isEmpty(gameaccount)) {
			gameaccount = "";
		}
		// Stores this instance in the public static field at the bottom of the class.
		rechargeLedouActivity = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(5000);
		dialog = new LoadingDialog(this);
		userMsg = new SaveGetUserMsg(this);
		userName = (TextView) findViewById(R.id.user_id_ledou);
		userName.setText(userMsg.getPhoneNum());

		back = (LinearLayout) findViewById(R.id.recharge_ledou_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ledouNumSelected = (TextView) findViewById(R.id.recharge_ledounum_selected);
		mGroup = (GoodsViewGroup<TextView>) findViewById(R.id.recharge_ledou_viewgroup);
		// Builds six labels. Concatenating a double prints its decimal form, so 10 becomes "10.0
		// 乐豆". Item 5 is the custom entry: it shows money in recycle mode (25.5 → "25.5") and
		// empty text otherwise, and the break ends the loop after it.
		for (int i = 0; i < 6; i++) {
			String text;
			if (i != 5) {
				text = ledouNums[i] + " 乐豆";
				viewtexts.add(text);
			} else {
				text = isForRecycle? "" + money: "";
				viewtexts.add(text);
				break;
			}
		}
		// The group creates one view per label and is handed rHandler for its messages.
		mGroup.addItemViews(viewtexts, "TEVMODE",rHandler);
		mGroup.setGroupClickListener(this);
		((TextView) mGroup.getChildAt(0)).setTextColor(Color.WHITE);
		mGroup.getChildAt(0).setBackgroundResource(R.drawable.recharge_ledounum_bac_selected);
		// The custom entry can take focus only after it is chosen in onGroupItemClick.
		mGroup.getChildAt(5).setFocusable(false);
		// Fixes the group's height at 90 pixels, with a left margin of 20 and a top margin of 40.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 90);
		params.setMargins(20, 40, 0, 0);
		mGroup.setLayoutParams(params);

		wechatSelectImg = (ImageView) findViewById(R.id.recharge_ledou_wechat_select_img);
		alipaySelectImg = (ImageView) findViewById(R.id.recharge_ledou_alipay_select_img);
		payByWechat = (RelativeLayout) findViewById(R.id.recharge_ledou_by_wechat_layout);
		payByAlipay = (RelativeLayout) findViewById(R.id.recharge_ledou_by_alipay_layout);
		// Each method listener sets rechargeType and swaps the two check icons so that just one
		// looks selected.
		payByWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rechargeType = "微信";
				wechatSelectImg.setImageResource(R.drawable.recharge_type_ledou_selected);
				alipaySelectImg.setImageResource(R.drawable.recharge_type_icon);
			}
		});
		payByAlipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rechargeType = "支付宝";
				alipaySelectImg.setImageResource(R.drawable.recharge_type_ledou_selected);
				wechatSelectImg.setImageResource(R.drawable.recharge_type_icon);
			}
		});
		rechargeBtn = (TextView) findViewById(R.id.recharge_ledou_recharge_btn);
		rechargeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts dots by removing them and comparing lengths, then rejects more than one
				// dot or a dot at either end. For example, "1.2.3" loses two characters and fails,
				// while "12.50" loses one and passes.
				String amountBefore = ledouNumSelected.getText().toString();
				String amountAfter = amountBefore.replace(".", "");
				int numOfDot = amountBefore.length() - amountAfter.length();
				if (numOfDot > 1 || amountBefore.startsWith(".") || amountBefore.endsWith(".")) {
					ToastUtils.toast(RechargeLedouActivity.this, "请输入正确的金额");
					return;
				}
				// For Alipay it passes the displayed amount, the method name as both body and
				// subject, and type "0"; WeChat reads the amount itself.
				switch (rechargeType) {
					case "支付宝":
						getSignMsg(ledouNumSelected.getText().toString(), rechargeType, rechargeType, "0");
						break;
					case "微信":
						getWechatSignMsg();
						break;
				}
			}
		});

		// The default icons agree with the initial rechargeType of Alipay.
		alipaySelectImg.setImageResource(R.drawable.recharge_type_ledou_selected);
		wechatSelectImg.setImageResource(R.drawable.recharge_type_icon);
		// In recycle mode the custom item is selected by code and the five presets stop accepting
		// clicks, so the amount stays at money.
		if (isForRecycle) {
			mGroup.getChildAt(5).callOnClick();
			for (int i = 0; i < 5; i++) {
				mGroup.getChildAt(i).setClickable(false);
			}
		}
	}

	/**
	 * Asks the pay server for WeChat Pay parameters. When status is "1", it copies seven fields of
	 * data into a PayReq and sends it through the WeChat API. The payload is a query string,
	 * Base64-encoded and posted as the single key parameter. Recycle mode sends money with type=3
	 * and the game account; otherwise it sends the displayed amount with type=0 plus the device id
	 * and model. Any other status, or a missing field, leaves only the dialog closed.
	 */
	void getWechatSignMsg() {
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		String value;
		if (isForRecycle) {
			value = Base64Utils.base64Encode("yunyoutype=0705&userid=" + userMsg.getUserId() + "&body=" + "乐手游-乐豆充值" + "&mchid=" + GlobalConstants.MCHID + "&appid=" + GlobalConstants.APP_ID + "&amount=" + String.valueOf(money) + "&type=3&gameaccount=" + gameaccount);
		} else {
			value = Base64Utils.base64Encode("yunyoutype=0705&userid=" + userMsg.getUserId() + "&body=" + "乐手游-乐豆充值" + "&mchid=" + GlobalConstants.MCHID + "&appid=" + GlobalConstants.APP_ID + "&amount=" + ledouNumSelected.getText().toString() + "&type=0&recid=&gameaccount=&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
		}
		params.put("key", value);
		mAbHttpUtil.post("https://pay.example/", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The dialog is cancelled in the success, failure and finish callbacks alike, so
				// it closes whichever of them runs.
				dialog.cancel();
				try {
					JSONObject object = new JSONObject(content);
					if (object.getString("status").equals("1")) {
						JSONObject dataObject = object.getJSONObject("data");
						IWXAPI api = WXAPIFactory.createWXAPI(RechargeLedouActivity.this, "YOUR_WECHAT_APP_ID");
						PayReq req = new PayReq();
						req.appId = dataObject.getString("appid");
						req.partnerId = dataObject.getString("partnerid");
						req.prepayId = dataObject.getString("prepayid");
						req.packageValue = dataObject.getString("package");
						req.nonceStr = dataObject.getString("noncestr");
						req.timeStamp = dataObject.getString("timestamp");
						req.sign = dataObject.getString("sign");

						api.sendReq(req);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 开始执行前
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(RechargeLedouActivity.this, error.getMessage());
				dialog.cancel();
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				dialog.cancel();
			}

		});
	}

	/**
	 * Asks the pay server for an Alipay order sign and, when status is "1", pays with it. price
	 * and type are used only outside recycle mode; recycle mode sends money, type=3 and the game
	 * account instead.
	 */
	void getSignMsg(String price, String body, String title, String type) {
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		String value;
		if (isForRecycle) {
			value = Base64Utils.base64Encode("yunyoutype=0701&userid=" + userMsg.getUserId() + "&body=" + body + "&subject=" + title + "&recid=&total_amount=" + String.valueOf(money) + "&type=3&gameaccount=" + gameaccount);
		} else {
			value = Base64Utils.base64Encode("yunyoutype=0701&userid=" + userMsg.getUserId() + "&body=" + body + "&subject=" + title + "&recid=&gameaccount=&total_amount=" + price + "&type=" + type + "&udid=" + DeviceUtils.getDeviceId(RechargeLedouActivity.this) + "&device=" + DeviceUtils.getPhoneModel());
		}
		params.put("key", value);
		mAbHttpUtil.post("https://pay.example/", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				Log.d(TAG, "onSuccess");
				try {
					JSONObject object = new JSONObject(content);
					if (object.getString("status").equals("1")) {
						JSONObject dataObject = object.getJSONObject("data");
						// Kept in a field so the Runnable below can read it.
						sign = dataObject.getString("sign");
						// payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
						// result map reaches the main thread through mHandler as SDK_PAY_FLAG.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(RechargeLedouActivity.this);
								Map<String, String> result = alipay.payV2(sign, true);
								Log.i("msp", result.toString());

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// 开始执行前
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(RechargeLedouActivity.this, error.getMessage());
				dialog.cancel();
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				dialog.cancel();
			}

		});
	}

	String sign;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	@SuppressWarnings("unused")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultCode = payResult.getResultStatus();
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 获取到的支付的结果体
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 发送服务器结果
						try {
							// Parses the result body as JSON and forwards the fields of its
							// alipay_trade_app_pay_response object to the server. If any field is
							// missing, the exception is caught and nothing is reported.
							JSONObject dataObj = new JSONObject(resultInfo).getJSONObject("alipay_trade_app_pay_response");
							String code = dataObj.getString("code");
							String appid = dataObj.getString("app_id");
							String sellId = dataObj.getString("seller_id");
							String total = dataObj.getString("total_amount");
							String out_trade_no = dataObj.getString("out_trade_no");
							String timestamp = dataObj.getString("timestamp");
							requestToTongbuPayResult(resultCode, code, appid, sellId, total, out_trade_no, timestamp);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeLedouActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();

					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Toast.makeText(RechargeLedouActivity.this,
								"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他状态值则为授权失败
						Toast.makeText(RechargeLedouActivity.this,
								"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Reports an Alipay result to the pay server as a Base64-encoded query string that includes
	 * the device id and model. When status is "1", it opens PaySuccessActivity with the trade
	 * number, way and time read from data, then closes this screen. Other statuses, or missing
	 * fields, leave the screen open once the dialog closes.
	 */
	void requestToTongbuPayResult(String resultCode, String code, String appid, String sellId, String total, String out_trade_no, String timestamp) {
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		String value = Base64Utils.base64Encode("yunyoutype=0702&userid=" + userMsg.getUserId() + "&resultcode=" + resultCode + "&code=" + code + "&appid=" + appid + "&sellid=" + sellId + "&total=" + total + "&out_trade_no=" + out_trade_no + "&timestamp=" + timestamp + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);
		mAbHttpUtil.post("https://pay.example/", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				Log.d(TAG, "onSuccess");
				try {
					JSONObject object = new JSONObject(content);
					if (object.getString("status").equals("1")) {
						JSONObject dataObject = object.getJSONObject("data");
						// Each key must be present in data; a missing one throws JSONException and
						// skips the navigation below.
						String trade = dataObject.getString("out_trade_on");
						String tradeType = dataObject.getString("trade_way");
						String tradeTime = dataObject.getString("trade_time");

						Intent intent = new Intent(RechargeLedouActivity.this, PaySuccessActivity.class);
						intent.putExtra("trade", trade);
						intent.putExtra("tradeType", tradeType);
						intent.putExtra("tradeTime", tradeTime);
						startActivity(intent);
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// 开始执行前
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(RechargeLedouActivity.this, error.getMessage());
				dialog.cancel();
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				dialog.cancel();
			}

		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onGroupItemClick(int item) {
		if (item == 5) {
			mGroup.setItemBGResPre(R.drawable.recharge_ledou_other_edit_bac);
			mGroup.setItemTextColorPre(RechargeLedouActivity.this.getResources().getColor(R.color.recharge_num_edit_color));
			mGroup.getChildAt(5).setFocusable(true);
			mGroup.getChildAt(5).setFocusableInTouchMode(true);
			mGroup.getChildAt(5).requestFocus();
			if (isForRecycle) {
				ledouNumSelected.setText("" + money);
			} else {
				ledouNumSelected.setText(currentAmount);
			}
		} else {
			mGroup.setItemBGResPre(R.drawable.recharge_ledounum_bac_selected);
			mGroup.setItemTextColorPre(RechargeLedouActivity.this.getResources().getColor(R.color.recharge_num_text_color));
			ledouNumSelected.setText(calAmount(String.valueOf(ledouNums[item])));
			mGroup.getChildAt(5).setFocusable(false);
		}
	}

	/**
	 * False until RHandler's first what-0 message, which is used to show the price of the default
	 * 10 preset rather than the message text.
	 */
	boolean defaultSelectPrice;
	/**
	 * The last typed custom amount after calAmount, or the raw text when it can't be parsed, or
	 * "0" when the entry is empty.
	 */
	private String currentAmount = "0";

	/**
	 * Handles messages from the item group on the main thread: what 0 updates the custom amount,
	 * and what 1 hides the soft keyboard.
	 */
	class RHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (!defaultSelectPrice) {
						ledouNumSelected.setText(calAmount("10.0"));
						defaultSelectPrice = true;
					} else {
						// Empty text is checked first because Double.parseDouble throws on an
						// empty string.
						if (TextUtils.isEmpty(msg.obj.toString())) {
							currentAmount = "0";
						}else {
							try {
								currentAmount = calAmount(msg.obj.toString());
							} catch (NumberFormatException e) {// 如"1.2."，显示原文，由充值按钮提示金额错误
								currentAmount = msg.obj.toString();
							}
						}
						ledouNumSelected.setText(currentAmount);
					}
					break;
				case 1:
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Takes the window token from the focused view, so a view must have focus,
					// such as the custom entry after it is chosen.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				default:
					break;

			}

		}

	}

	/**
	 * Multiplies the amount by GlobalConstants.DISCOUNT_RATE and cuts the decimal text to two
	 * places without rounding, so a product of 12.3456 becomes "12.34" while 8.5 stays "8.5". It
	 * throws NumberFormatException for text Double can't parse, such as "1.2." or an empty string.
	 */
	public String calAmount(String amount) {
		//计算金额
		double a = Double.parseDouble(amount);
		String text = String.valueOf((double) a * 1.0 * (GlobalConstants.DISCOUNT_RATE * 100) / 100);
		int index = text.indexOf('.');
		if (index != -1 && (text.length() - index) >= 3) {
			text = text.substring(0, index + 3);
		}
		return text;
	}

	/**
	 * Public handle to the instance most recently created, assigned in onCreate.
	 */
	public static RechargeLedouActivity rechargeLedouActivity;

}
