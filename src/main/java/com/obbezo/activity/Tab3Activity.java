/*
 * Recharge screen where a logged-in user enters a game account and an amount, picks one of two pay
 * types and submits a Base64-encoded form POST, showing the server's status as a toast. Choosing
 * the second type shows a game row; the first tap on it fetches the game list, fills a WheelView
 * in a drop-down PopupWindow, then opens it, and the chosen index picks the gameappid sent with
 * the payment. A global-layout listener shifts the root layout upward when the soft keyboard would
 * cover the focused input field. Back must be pressed twice to leave.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obbezo.R;
import com.obbezo.model.GetGameListMoudle;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.util.UIUtils;
import com.obbezo.widget.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class Tab3Activity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlRoot;
	private EditText etAccount;
	private RelativeLayout rlLedou;
	private ImageView ivLedou;
	private RelativeLayout rlLedian;
	private ImageView ivLedian;
	private EditText etAmount;
	private LinearLayout llGame;
	private TextView tvGame;
	private ImageView ivArrow;
	private TextView tvPay;
	
	/**
	 * Pay-type codes; the chosen value is sent as the "type" field of the payment request.
	 */
	private final int LE_DOU = 0;
	private final int LE_DIAN = 1;
	private int payType;// 充值方式
	
	private PopupWindow mPopupWindow;
	private WheelView wheelView;
	/**
	 * Zero-based position in mGameList and productarray, which share the same order; -1 means no
	 * game has been chosen yet.
	 */
	private int index = -1;// 游戏wheelView选择索引
	/**
	 * Set when the popup opens and cleared only in its dismiss listener, so repeated taps cannot
	 * stack a second popup.
	 */
	private boolean isChoosingGame;// 是否正在选择游戏
	private ArrayList<String> mGameList;
	private RotateAnimation animeDown;// 箭头向下动画
	private RotateAnimation animeUp;// 箭头向上动画
	
	private LoadingDialog mLoadingDialog;// 加载框
	private Gson mGson;
	private AbHttpUtil mAbHttpUtil;
	private SaveGetUserMsg mUserMsg;
	private GetGameListMoudle mGetGameListMoudle;
	
	/**
	 * Pixel heights the visible window must reach for each field to stay uncovered; the two
	 * padding fields hold the negative top padding computed for each.
	 */
	private int etAccountNeedHeight;// 账号框显示所需高度
	private int etAmountNeedHeight;// 金额框显示所需高度
	private int paddingBottomEtAccount;
	private int paddingBottomEtAmount;
	
	private boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab3);
		findView();
		setOnClickEvent();
		initUtils();
		initLoadingDialog();
		initAnime();
		initPopupWindow();
		adaptSoftKeyboard();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here means a back press before leaving the screen never counts toward
		// the double-press exit.
		isExit = false;
	}
	
	@Override
	public void onBackPressed() {
		// The first press only arms the flag and shows a hint; the next press, unless onResume ran
		// in between, finishes through the superclass.
		if (!isExit) {
			isExit = true;
			ToastUtils.toast(this, "再按一次退出程序");
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			pay();
			break;
		case R.id.rl_ledou:
			checkLedou();
			break;
		case R.id.rl_ledian:
			checkLedian();
			break;
		case R.id.ll_game:
			chooseGame();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击乐豆
	 */
	private void checkLedou() {
		payType = LE_DOU;// 1：乐点；0：乐豆
		ivLedou.setImageResource(R.drawable.recharge_type_ledou_selected);
		ivLedian.setImageResource(R.drawable.recharge_type_icon);
		// The game row is hidden because this pay type sends no gameappid.
		llGame.setVisibility(View.GONE);
	}
	
	/**
	 * 点击乐点
	 */
	private void checkLedian() {
		payType = LE_DIAN;// 1：乐点；0：乐豆
		ivLedou.setImageResource(R.drawable.recharge_type_icon);
		ivLedian.setImageResource(R.drawable.recharge_type_ledou_selected);
		llGame.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 选择所属游戏
	 */
	private void chooseGame() {
		// When the list is not loaded yet, this only starts the request; its success callback
		// calls chooseGame again, which then takes the else branch and opens the popup.
		if (!isChoosingGame) {
			if (mGameList == null) {
				getGameList();
			} else {
				ivArrow.startAnimation(animeDown);
				mPopupWindow.showAsDropDown(llGame);
				isChoosingGame = true;
			}
		}
	}
	
	/**
	 * 获取游戏列表
	 */
	private void getGameList() {
		mLoadingDialog.show();
		AbRequestParams params = new AbRequestParams();
		String value = Base64Utils.base64Encode("yunyoutype=0703&userid=&udid="
				+ DeviceUtils.getDeviceId(this) + "&device="
				+ DeviceUtils.getPhoneModel());
		params.put("key", value);
		mAbHttpUtil.post("http://api.gameapp.example/", params,
				new AbStringHttpResponseListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							mGetGameListMoudle = mGson.fromJson(content,
									GetGameListMoudle.class);
						} catch (JsonSyntaxException e) {
							mGetGameListMoudle = null;
						}
						// The list is accepted only when parsing succeeded, status equals 1 and
						// both data and productarray exist; otherwise mGameList stays null and the
						// next tap requests again.
						if (mGetGameListMoudle != null
								&& mGetGameListMoudle.data != null
								&& mGetGameListMoudle.status == 1
								&& mGetGameListMoudle.data.productarray != null) {
							// Names are added in productarray order so a WheelView position maps
							// straight back to the matching gameappid in pay.
							mGameList = new ArrayList<String>();
							for (int i = 0;
								i < mGetGameListMoudle.data.productarray.size();
								i++) {
								mGameList.add(
										mGetGameListMoudle.data.productarray.get(
												i).gamename);
							}
							wheelView.setItems(mGameList);
							mLoadingDialog.dismiss();
							chooseGame();
						}
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						error.printStackTrace();
						mLoadingDialog.dismiss();
						ToastUtils.toast(Tab3Activity.this, "获取游戏列表失败");
					}
					
					@Override
					public void onFinish() {
						// Runs after success or failure, so the dialog is closed even when the
						// response was rejected above.
						mLoadingDialog.dismiss();
					}
				});
	}
	
	/**
	 * 充值
	 */
	private void pay() {
		// An empty user id is treated as logged out; the user is sent to the login screen and
		// nothing is posted.
		if ("".equals(mUserMsg.getUserId())) {
			ToastUtils.toast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			String gameAccount = etAccount.getText().toString();
			if (TextUtils.isEmpty(gameAccount)) {
				ToastUtils.toast(this, "请输入游戏账号");
			} else {
				String amount = etAmount.getText().toString();
				if (TextUtils.isEmpty(amount)) {
					ToastUtils.toast(this, "请输入金额");
				} else if (".".equals(amount)) {
					ToastUtils.toast(this, "请输入正确的金额");
				} else if (Double.parseDouble(amount) <= 0) {
					ToastUtils.toast(this, "金额必须大于零");
				} else {
					String gameappid = "";
					switch (payType) {
					case LE_DOU:// 如果是乐豆则不需要“游戏平台编号”
						break;
					case LE_DIAN:
						// With no game chosen the method returns before the loading dialog is
						// shown or any request is made.
						if (index == -1) {
							ToastUtils.toast(this, "请选择游戏");
							return;
						}
						// Safe to index only because index is set from the WheelView, which was
						// filled from this same productarray.
						gameappid = mGetGameListMoudle.data.productarray.get(
								index).gameappid;
						break;
					}
					mLoadingDialog.show();
					AbRequestParams params = new AbRequestParams();
					String value = Base64Utils.base64Encode(
							"yunyoutype=0704&userid=" + mUserMsg.getUserId()
									+ "&gameaccount=" + gameAccount
									+ "&amount=" + amount + "&type="
									+ String.valueOf(payType) + "&gameappid="
									+ gameappid + "&udid="
									+ DeviceUtils.getDeviceId(this) + "&device="
									+ DeviceUtils.getPhoneModel());
					params.put("key", value);
					mAbHttpUtil.post("http://api.gameapp.example/", params,
							new AbStringHttpResponseListener() {
								
								@Override
								public void onStart() {
									
								}
								
								@Override
								public void onSuccess(int statusCode,
										String content) {
									try {
										JSONObject jsonObject = new JSONObject(
												content);
										// Status is compared as the string "1"; getString throws
										// JSONException when a key is missing, so a failure reply
										// without "msg" ends in the generic failure toast.
										if ("1".equals(jsonObject.getString("status"))) {// success
											ToastUtils.toast(Tab3Activity.this,
													"充值成功");
										} else {// fail
											String msg = jsonObject.getString(
													"msg");
											if (msg == null) {
												ToastUtils.toast(
														Tab3Activity.this,
														"充值失败");
											} else {
												ToastUtils.toast(
														Tab3Activity.this,
														msg);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.toast(Tab3Activity.this,
												"充值失败");
									}
									mLoadingDialog.dismiss();
								}
								
								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									error.printStackTrace();
									mLoadingDialog.dismiss();
									ToastUtils.toast(Tab3Activity.this,
											"访问服务器失败");
								}
								
								@Override
								public void onFinish() {
									mLoadingDialog.dismiss();
								}
							});
				}
			}
		}
	}
	
	private void initData() {
		checkLedou();
	}
	
	/**
	 * 适配软键盘，防止遮盖控件
	 */
	private void adaptSoftKeyboard() {
		// Thresholds are converted from dp to pixels so they scale with screen density.
		etAccountNeedHeight = UIUtils.dip2px(this, 112);// 账号框
		etAmountNeedHeight = UIUtils.dip2px(this, 300) + 3;// 金额框
		paddingBottomEtAccount = 0;
		paddingBottomEtAmount = 0;
		rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						rlRoot.getWindowVisibleDisplayFrame(rect);
						// Example: at density 2, 112dp is 224px; if the visible frame is 200px
						// high the padding becomes 200 - 224 = -24, moving the content up 24px. A
						// stored value is replaced only when the frame is too short, so it keeps
						// its last negative value otherwise.
						if (rect.height() < etAccountNeedHeight) {
							paddingBottomEtAccount = rect.height()
									- etAccountNeedHeight;
						}
						if (rect.height() < etAmountNeedHeight) {
							paddingBottomEtAmount = rect.height()
									- etAmountNeedHeight;
						}
						// Only the focused field's padding is applied; when the frame is tall
						// enough the padding returns to zero.
						if (etAccount.hasFocus()) {
							if (rect.height() < etAccountNeedHeight) {// 软键盘遮住了账号框，则上移
								rlRoot.setPadding(0, paddingBottomEtAccount, 0, 0);
							} else {
								rlRoot.setPadding(0, 0, 0, 0);
							}
						}
						if (etAmount.hasFocus()) {
							if (rect.height() < etAmountNeedHeight) {
								rlRoot.setPadding(0, paddingBottomEtAmount, 0, 0);
							} else {
								rlRoot.setPadding(0, 0, 0, 0);
							}
						}
					}
				});
		// When focus moves from one field straight to the other, no layout pass may follow, so
		// each listener applies the stored padding of the field that now holds focus.
		etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && etAccount.hasFocus()) {
					rlRoot.setPadding(0, paddingBottomEtAccount, 0, 0);
				}
			}
		});
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && etAmount.hasFocus()) {
					rlRoot.setPadding(0, paddingBottomEtAmount, 0, 0);
				}
			}
		});
	}
	
	private void initPopupWindow() {
		View contentView = View.inflate(this, R.layout.layout_popup_window_tab3,
				null);
		wheelView = (WheelView) contentView.findViewById(R.id.wheelView);
		wheelView.setOnWheelViewListener(
				new WheelView.OnWheelViewListener() {
					
					@Override
					public void onSelected(int selectedIndex, String item) {
						// Choosing the already selected entry closes the popup; choosing a
						// different one updates the label and leaves the popup open.
						if (index == selectedIndex - 1) {// 选择同一条目
							mPopupWindow.dismiss();
						}
						// The WheelView reports positions starting at 1, so selectedIndex 3 gives
						// index 2 and shows mGameList.get(2).
						index = selectedIndex - 1;// 索引从1开始
						tvGame.setText(mGameList.get(index));
					}
				});
		// Full width and wrapped height; the last argument makes the popup focusable, so it takes
		// touch and key events while shown.
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set together with outside-touchable so a tap outside the popup dismisses
		// it and runs the dismiss listener.
		mPopupWindow.setBackgroundDrawable(
				new ColorDrawable(Color.rgb(255, 255, 255)));
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Resets the guard in chooseGame and turns the arrow back from its downward state.
				isChoosingGame = false;
				ivArrow.startAnimation(animeUp);
			}
		});
	}
	
	private void initAnime() {
		// 箭头向下动画
		animeDown = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animeDown.setDuration(300);
		animeDown.setFillAfter(true);
		// 箭头向上动画
		animeUp = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animeUp.setDuration(300);
		animeUp.setFillAfter(true);
	}
	
	private void initLoadingDialog() {
		mLoadingDialog = new LoadingDialog(this);
	}
	
	private void initUtils() {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests time out after 10 seconds and then end in onFailure.
		mAbHttpUtil.setTimeout(10 * 1000);
		mGson = new Gson();
		mUserMsg = new SaveGetUserMsg(this);
	}
	
	private void setOnClickEvent() {
		rlLedou.setOnClickListener(this);
		rlLedian.setOnClickListener(this);
		llGame.setOnClickListener(this);
		tvPay.setOnClickListener(this);
	}
	
	private void findView() {
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		etAccount = (EditText) findViewById(R.id.et_account);
		rlLedou = (RelativeLayout) findViewById(R.id.rl_ledou);
		ivLedou = (ImageView) findViewById(R.id.iv_ledou);
		rlLedian = (RelativeLayout) findViewById(R.id.rl_ledian);
		ivLedian = (ImageView) findViewById(R.id.iv_ledian);
		etAmount = (EditText) findViewById(R.id.et_amount);
		llGame = (LinearLayout) findViewById(R.id.ll_game);
		tvGame = (TextView) findViewById(R.id.tv_game);
		ivArrow = (ImageView) findViewById(R.id.iv_arrow);
		tvPay = (TextView) findViewById(R.id.tv_pay);
	}
}
