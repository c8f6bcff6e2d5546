/*
 * Shows three payment choices in a grid and starts the chosen payment for one ClaimListViewModel.
 * Each cell's icon, label, button background and text colour come from parallel three-entry arrays
 * indexed by position, and its price comes from the ClaimPayListModel list. A click sends users
 * without a payment password to set one. Otherwise, position 0 fetches WeChat pay parameters and
 * passes them to the WeChat SDK. Position 1 fetches an Alipay order string, runs PayTask on a
 * worker thread and hands the result to mHandler, which reports success to the server. Position 2
 * opens a password check.
 */
package com.obbezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alipay.sdk.app.PayTask;
import com.obbezo.R;
import com.obbezo.activity.ClaimPayActivity;
import com.obbezo.activity.PaySuccessActivity;
import com.obbezo.activity.PaymentPasswordResetActivity;
import com.obbezo.activity.ValidatePaypasswordToRecycleActivity;
import com.obbezo.global.GlobalConstants;
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.model.ClaimPayListModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.alipay.AuthResult;
import com.obbezo.util.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimPayGridViewAdapter extends BaseAdapter {

	/**
	 * The four arrays are parallel: index 0, 1 and 2 each describe one payment choice. getView
	 * therefore needs position in 0..2, and the entries of list must follow the same order.
	 */
	int[] imgs = {R.drawable.claim_pay_wechat_icon,R.drawable.cliam_pay_apliay,R.drawable.claim_ledou};
	//各个按钮的背景resourceID
	int[] imgBacs = {R.drawable.claim_pay_wechat_buybac,R.drawable.claim_pay_apliay_buy_bac,R.drawable.claim_pay_ledou_buy_bac};
	//各个按钮文本的内容
	String[] payTypesTexts = {"微信","支付宝","乐豆"};
	//各个按钮文本的颜色
	String[] textColors = {"#00c500","#00a9f2","#ffa500"};
	
	Context context;
	List<ClaimPayListModel> list;
	ClaimListViewModel model;
	SaveGetUserMsg userMsg;
	
	private static final String TAG = "ClaimPayActivity";
	
	/*************************以下是支付接口调用相关变量*************************/
	// 调用接口专用
	LoadingDialog dialog;
	AbHttpUtil mAbHttpUtil;
	/**
	 * Values for msg.what handled by mHandler; the pay thread posts SDK_PAY_FLAG, and
	 * SDK_AUTH_FLAG selects the authorization branch.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * Order string from the server, kept in a field so the pay Runnable can still read it after
	 * onSuccess has returned.
	 */
	String sign;
	
	public ClaimPayGridViewAdapter(Context context,List<ClaimPayListModel> list,ClaimListViewModel model) {
		this.context = context;
		this.list = list;
		this.model = model;
		userMsg = new SaveGetUserMsg(context);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// 10000 ms timeout for the requests this adapter posts through mAbHttpUtil.
		mAbHttpUtil.setTimeout(10000);
		
		dialog = new LoadingDialog(context);
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ClaimPayHolder claimPayHolder;
		// As in a plain list adapter, a null convertView means a fresh cell: inflate once, look up
		// the views, and save the holder as the tag for reuse.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_claim_pay_gridview, null);
			claimPayHolder = new ClaimPayHolder();
			
			claimPayHolder.payTypeImg = (ImageView) convertView.findViewById(R.id.item_claim_pay_type_img);
			claimPayHolder.payTypeText = (TextView) convertView.findViewById(R.id.item_claim_pay_type_text);
			claimPayHolder.payTypePrice = (TextView) convertView.findViewById(R.id.item_claim_pay_price);
			claimPayHolder.payBtn = (TextView) convertView.findViewById(R.id.item_claim_pay_btn);		
			convertView.setTag(claimPayHolder);
		}else {
			claimPayHolder = (ClaimPayHolder) convertView.getTag();
		}
		// 绑定数据
		claimPayHolder.payTypeImg.setImageResource(imgs[position]);
		// Every cell property is rebound on each call, so a recycled cell never keeps the look or
		// price of another payment choice.
		claimPayHolder.payTypeText.setText(payTypesTexts[position]);
		claimPayHolder.payTypePrice.setText(list.get(position).getPayPrice());
		claimPayHolder.payBtn.setBackgroundResource(imgBacs[position]);
		claimPayHolder.payBtn.setTextColor(Color.parseColor(textColors[position]));
		// A new listener is set on every bind; the final position captured here decides which
		// payment branch runs.
		claimPayHolder.payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A label of 0 is treated as "no payment password set". The user is sent to
				// PaymentPasswordResetActivity with label 0 and no payment starts.
				if (userMsg.getPayPasswordLabel()==0) {
					Intent intent = new Intent(context, PaymentPasswordResetActivity.class);
					intent.putExtra("label", 0);
					context.startActivity(intent);
				}else {
					switch (position) {
					case 0:
						//微信付款	
						getWechatSignMsg();
							
						break;
					case 1:
						//阿里付款
						getAlipaySignMsg(model.getSalePrice(),model.getName(),model.getName(),"2");
						break;
					case 2:
						//乐豆付款
						int type = 0;
						Intent intent = new Intent(context, ValidatePaypasswordToRecycleActivity.class);
						intent.putExtra("label", 1);
						intent.putExtra("gameModel", model);
						intent.putExtra("type", type);
						context.startActivity(intent);
						break;	
					default:
						break;
					}
				}
				
			}
		});
		return convertView;
	}
	
	class ClaimPayHolder{
		ImageView payTypeImg;
		TextView payTypeText;
		TextView payTypePrice;
		TextView payBtn;
	}
	/**
	 *调用服务器接口获取微信支付所需信息，并调出微信支付界面
	 */
	void getWechatSignMsg(){
		// The loading dialog stays up until one of the callbacks below cancels it.
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// Builds an &-joined name=value string of the yunyoutype code, user, recycle id, price,
		// merchant, app, game account and device data.
		String content = "yunyoutype=0705&" + 
				"userid=" + userMsg.getUserId() + "&" + 
				"type=2&" +
				"recid=" + model.getRecycleId() + "&" +
				"amount=" + model.getSalePrice() + "&" +
				"body=" + model.getSalePriceText() + "&" + 
				"mchid=" + GlobalConstants.MCHID + "&" +
				"appid=" + GlobalConstants.APP_ID + "&" +
				"gameaccount=" + model.getGameId() + "&" +
				"udid=" + DeviceUtils.getDeviceId(context) + "&" +
				"device=" + DeviceUtils.getPhoneModel();
		// The server gets only this Base64 text under the single parameter "key", not separate
		// form fields.
		params.put("key", Base64Utils.base64Encode(content));	
		mAbHttpUtil.post("https://pay.example/", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {							
				dialog.cancel();
				Log.d(TAG, "onSuccess");
				try {
					JSONObject object = new JSONObject(content);
					// Only status "1" continues; any other status ends with the dialog closed and
					// nothing shown to the user.
					if (object.getString("status").equals("1")) {
						JSONObject objdata =  object.getJSONObject("data");
						// 将该app注册到微信
						IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
						
						// Every PayReq field is copied from the server's data object, so the
						// server supplies the prepay id, nonce, timestamp and signature; sendReq
						// hands the request to WeChat.
						PayReq request = new PayReq();					
						request.appId = objdata.getString("appid");
						request.partnerId = objdata.getString("partnerid");
						request.prepayId = objdata.getString("prepayid");
						request.packageValue = objdata.getString("package");
						request.nonceStr = objdata.getString("noncestr");
						request.timeStamp = objdata.getString("timestamp");
						request.sign = objdata.getString("sign");
						api.sendReq(request);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}
			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				// Each callback that ends a request cancels the dialog, so it closes whichever way
				// the request ends.
				dialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
				dialog.cancel();
			}
			
		});
	
	}
	
	/**
	 *调用服务器接口获取阿里支付所需信息，并调出阿里支付界面
	 */
	void getAlipaySignMsg(String pPrice,String pBody,String pSubject,String pType){
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// Same key scheme as the WeChat request, but gameaccount is sent empty and the price,
		// body, subject and type come from the caller.
		String content = "yunyoutype=0701&" + 
				"userid=" + userMsg.getUserId() + "&" + 
				"total_amount=" + pPrice + "&" +
				"body=" + pBody + "&" +
				"subject=" + pSubject + "&" +
				"type=" + pType + "&" + 
				"recid=" + model.getRecycleId() + "&" +
				"gameaccount=" + "" + "&" +
				"device=" + DeviceUtils.getPhoneModel() + "&" +
				"udid=" + DeviceUtils.getDeviceId(context);
		
		params.put("key", Base64Utils.base64Encode(content));
		mAbHttpUtil.post("https://pay.example/", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				Log.d(TAG, "onSuccess");
				try {
					JSONObject object =  new JSONObject(content);
					if (object.getString("status").equals("1")) {
						JSONObject Objdata = object.getJSONObject("data");
						
						// Stored in the field because the worker thread started below reads it.
						sign = Objdata.getString("sign");
						
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// PayTask needs an Activity, so context must be one; otherwise
								// this cast throws ClassCastException on the worker thread.
								PayTask alipay = new PayTask((Activity) context);							
								// payV2 waits for the Alipay flow to end, which is why it runs on
								// its own Thread. Its result map travels back through mHandler.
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
			
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}
			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				
				dialog.cancel();
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
				dialog.cancel();
			}
		
		});	
	}
	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that creates the adapter. That lets the pay thread's result reach code that shows toasts and
	 * starts requests.
	 */
	Handler mHandler = new Handler(){
		
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				final PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// resultCode and resultStatus hold the same value; resultCode is the one forwarded
				// to the server.
				final String resultCode = payResult.getResultStatus();
				final String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				
				// On "9000" the result JSON is parsed, and six fields of its
				// alipay_trade_app_pay_response object are forwarded with the status to
				// requestToTongbuPayResult. A parse failure is only printed.
				if (TextUtils.equals(resultStatus, "9000")) {
					
					try {	
						JSONObject object = new JSONObject(resultInfo);
						JSONObject objectData = object.getJSONObject("alipay_trade_app_pay_response"); 
						String code =  objectData.getString("code");
						String appid =  objectData.getString("app_id");
						String seller_id =  objectData.getString("seller_id");
						String total_amount =  objectData.getString("total_amount");
						String out_trade_no =  objectData.getString("out_trade_no");
						String timestamp =  objectData.getString("timestamp");
						
						requestToTongbuPayResult(resultCode,code,appid,seller_id,total_amount,out_trade_no,timestamp); 
						
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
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
					Toast.makeText(context,"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				
					
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(context,"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				}
				break;
			}	
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends the Alipay result to the server with the same Base64 "key" scheme. On status "1" it
	 * opens PaySuccessActivity with the trade number, way and time from the response, then
	 * finishes the stored ClaimPayActivity.
	 */
	void requestToTongbuPayResult(String resultCode,String code,String appid,String sellId,
			String total,String out_trade_no,String timestamp){
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		String content = "yunyoutype=0702&" + 
				"userid=" + userMsg.getUserId() + "&" +  
				"resultcode=" + resultCode + "&" + 
				"code=" + code + "&" + 
				"appid=" + appid + "&" + 
				"sellid=" + sellId + "&" + 
				"total=" + total + "&" +
				"out_trade_no=" + out_trade_no + "&" +
				"timestamp=" + timestamp + "&" + 
				"udid=" + DeviceUtils.getDeviceId(context) + "&" +
				"device=" + DeviceUtils.getPhoneModel();
		params.put("key", Base64Utils.base64Encode(content));
		mAbHttpUtil.post("https://pay.example/", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				Log.d(TAG, "onSuccess");
				try {
					JSONObject object = new JSONObject(content);
					if (object.getString("status").equals("1")) {
						JSONObject objdata =  object.getJSONObject("data");
						// The response key here is out_trade_on, while the request sends
						// out_trade_no. Each spelling must match its own side, or getString throws
						// JSONException.
						String out_trade_on =  objdata.getString("out_trade_on");
						String trade_way =  objdata.getString("trade_way");
						String trade_time =  objdata.getString("trade_time");
						
						Intent intent = new Intent(context,PaySuccessActivity.class);
						intent.putExtra("trade", out_trade_on);
						intent.putExtra("tradeType", trade_way);
						intent.putExtra("tradeTime", trade_time);
						context.startActivity(intent);
						
						// ClaimPayActivity.claimPayActivity must be non-null at this point, or
						// this line throws NullPointerException.
						ClaimPayActivity.claimPayActivity.finish();
					}
					// The server's msg is toasted for every parsed response, success or not. A
					// response without msg throws JSONException, which is only printed.
					Toast.makeText(context, object.getString("msg"),Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				
			}
			@Override
			public void onStart() {
				Log.d(TAG, "onStart");
			}
			@Override
			public void onFinish() {
				Log.d(TAG, "onFinish");
				dialog.cancel();
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
				dialog.cancel();
			}
			
		});
	}
	
	
}
