/*
 * Collects a game name, play time, charge amount and rank, posts them for an evaluation, and shows
 * the returned figure in an EvaluateDialog. When that dialog reports a recycle choice through
 * onRecycle, a second request checks whether the user may proceed. If so, it opens
 * SubmitRecycleActivity with the charge amount, the evaluated figure and the game. The time and
 * rank pickers each write a visible label and a separate value string that testAccount sends. Both
 * requests share mLoadingDialog and mHttpUtils, which onCreate creates before any click can occur.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.obbezo.R;
import com.obbezo.bean.TestTime;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.EvaluateDialog;
import com.obbezo.widget.RecycleTipDialog;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;

public class TestAccountActivity extends BaseActivity implements EvaluateDialog.OnRecycleListener {

	@Bind(R.id.about_us_top_left_diver)
	ImageView aboutUsTopLeftDiver;
	@Bind(R.id.fl_back)
	FrameLayout flBack;
	@Bind(R.id.ll_tip)
	LinearLayout llTip;
	@Bind(R.id.rl_title)
	RelativeLayout rlTitle;
	@Bind(R.id.et_game)
	EditText etGame;
	@Bind(R.id.et_money)
	EditText etMoney;
	@Bind(R.id.et_fight)
	EditText etFight;
	@Bind(R.id.btn_submit)
	Button btnSubmit;
	@Bind(R.id.card_view)
	CardView cardView;
	@Bind(R.id.tv_time)
	TextView tvTime;
	@Bind(R.id.ll_time)
	LinearLayout llTime;
	@Bind(R.id.tv_rank)
	TextView tvRank;
	@Bind(R.id.ll_rank)
	LinearLayout llRank;
	private ExplosionField mExplosionField;
	private TSnackbar snackBar;
	private LoadingDialog mLoadingDialog;
	private MyHttpUtils mHttpUtils;
	private EvaluateDialog evaluateDialog;
	/**
	 * Value of the chosen time option, sent as "time"; it stays empty until the picker is used.
	 */
	private String timeStr = "";
	/**
	 * Rank value sent as "rank"; submit does not require it, so it goes out empty if no rank was
	 * picked.
	 */
	private String rankStr = "";
	/**
	 * Evaluated figure from the last successful testAccount response, forwarded by isAllow; it is
	 * null before then.
	 */
	private String testMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_account);
		// Binding must come before any use of the annotated view fields.
		ButterKnife.bind(this);
		mLoadingDialog = new LoadingDialog(this);
		mHttpUtils = new MyHttpUtils(this);
	}

	@OnClick({R.id.fl_back, R.id.ll_tip, R.id.btn_submit, R.id.ll_time, R.id.ll_rank})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.fl_back:
				finish();
				break;
			case R.id.ll_tip:
				RecycleTipDialog recycleTipDialog = new RecycleTipDialog(this);
				recycleTipDialog.show();
				break;
			case R.id.btn_submit:
				// Checks run in the order game, time label, money, and only the first empty one is
				// reported. With a game entered but no time and no money, only the time prompt
				// shows. Fight and rank are not checked.
				if (TextUtils.isEmpty(etGame.getText().toString().trim())) {
					showTopSnackbar("请输入游戏名称");
				} else if (TextUtils.isEmpty(tvTime.getText().toString().trim())) {
					showTopSnackbar("请选择游戏时长");
				} else if (TextUtils.isEmpty(etMoney.getText().toString().trim())) {
					showTopSnackbar("请输入充值金额");
				} else {
					testAccount();
				}
				break;
			case R.id.ll_time:
				showTime();
				break;
			case R.id.ll_rank:
				showRank();
				break;
		}
	}

	private void showTopSnackbar(String content) {
		// The warning bar is attached to the root view above the content frame.
		TSnackbar snackbar = TSnackbar.make(((ViewGroup) findViewById(android.R.id.content).getRootView()), content, -1, 0)
				.setPromptThemBackground(Prompt.WARNING);
		snackbar.show();
	}

	/**
	 * evaluateDialog is assigned in testAccount before this listener is registered, so it is set
	 * whenever the dialog calls back.
	 */
	@Override
	public void onRecycle() {
		evaluateDialog.dismiss();
		isAllow();
	}

	public void testAccount() {
		// Shows the loading dialog before posting; onStart shows it again, and onSuccess or
		// onFinish dismisses it.
		mLoadingDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("yunyoutype", "0305");
		map.put("money", etMoney.getText().toString().trim());
		map.put("game", etGame.getText().toString().trim());
		map.put("rank", rankStr);
		map.put("time", timeStr);
		// A null or empty stored user id is sent as an empty string, so the key is always present.
		if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
			map.put("userid", "");
		} else {
			map.put("userid", new SaveGetUserMsg(this).getUserId());
		}
		map.put("udid", DeviceUtils.getDeviceId(this));
		map.put("device", DeviceUtils.getPhoneModel());
		mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}

			// onFailure routes through here, passing the error's message as the toast text.
			public void onFinish(boolean success, String errMsg) {
				mLoadingDialog.dismiss();
				if (!success) {
					ToastUtils.toast(TestAccountActivity.this, errMsg);
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("TestAccountActivity", content);
				mLoadingDialog.dismiss();
				try {
					org.json.JSONObject object = new org.json.JSONObject(content);
					// Only status "1" reaches the dialog. For example, data.result 120 becomes
					// testMoney "120" and the dialog text "120". Any other status shows the
					// server's msg.
					if (object.getString("status").equals("1")) {
						org.json.JSONObject dataObject = object.getJSONObject("data");
						int result = dataObject.getInt("result");
						testMoney = result + "";
						evaluateDialog = new EvaluateDialog(result + "", TestAccountActivity.this);
						evaluateDialog.show();
						evaluateDialog.setOnRecycleListener(TestAccountActivity.this);
					} else {
						ToastUtils.toast(TestAccountActivity.this, object.getString("msg"));
					}

				} catch (JSONException e) {
					// A malformed body is only logged; the loading dialog is already dismissed and
					// no message is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				onFinish(false, error.getMessage());
			}
		});
	}

	/**
	 * Posts only user and device identifiers. The charge amount passed on is read from etMoney at
	 * this moment, while testMoney is the figure from the earlier evaluation.
	 */
	private void isAllow() {
		mLoadingDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("yunyoutype", "0308");
		if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
			map.put("userid", "");
		} else {
			map.put("userid", new SaveGetUserMsg(this).getUserId());
		}
		map.put("udid", DeviceUtils.getDeviceId(this));
		map.put("device", DeviceUtils.getPhoneModel());
		mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}

			public void onFinish(boolean success, String errMsg) {
				mLoadingDialog.dismiss();
				if (!success) {
					ToastUtils.toast(TestAccountActivity.this, errMsg);
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.e("TestAccountActivity", content);
				mLoadingDialog.dismiss();
				try {
					org.json.JSONObject object = new org.json.JSONObject(content);
					if (object.getString("status").equals("1")) {
						org.json.JSONObject dataObject = object.getJSONObject("data");
						int allow = dataObject.getInt("allow");
						final String msg = dataObject.getString("msg");
						// An allow value of 1 opens the submit screen; any other value shows
						// data.msg instead.
						if (allow == 1) {
							Intent intent = new Intent(TestAccountActivity.this, SubmitRecycleActivity.class);
							intent.putExtra("chargeMoney", etMoney.getText().toString().trim());
							intent.putExtra("testMoney", testMoney);
							intent.putExtra("game", etGame.getText().toString().trim());
							startActivity(intent);
						} else {
							ToastUtils.toast(TestAccountActivity.this, msg);
						}
					} else {
						ToastUtils.toast(TestAccountActivity.this, object.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				onFinish(false, error.getMessage());
			}
		});
	}

	/**
	 * Builds ten options: one to seven days, each with its day count as value, then three ranges
	 * valued by their lower bound (8, 16, 31). Picking the ninth entry, index 8, sets timeStr to
	 * "16".
	 */
	private void showTime() {
		final List<TestTime> timeList = new ArrayList<>();
		for (int i = 1; i < 8; i++) {
			timeList.add(new TestTime(i, i + "天", i + ""));
		}
		timeList.add(new TestTime(8, "8至15天", "8"));
		timeList.add(new TestTime(9, "16至30天", "16"));
		timeList.add(new TestTime(10, "30天以上", "31"));
		// The selected index maps straight into timeList. The picker is single-column and
		// non-cyclic, and a tap outside dismisses it without changing the current choice.
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				String tx = timeList.get(options1).getPickerViewText();
				tvTime.setText(tx);
				timeStr = timeList.get(options1).getValue();
			}
		}).setTitleText("游戏时长").setTitleSize(20).setTitleColor(Color.BLACK)
				.setSubmitColor(getResources().getColor(R.color.colorPrimary))
				.setCancelColor(getResources().getColor(R.color.tab_normal))
				.setContentTextSize(22).setLinkage(false).setCyclic(false, false, false)
				.setSelectOptions(0, 1, 1).setOutSideCancelable(true).build();
		pvOptions.setPicker(timeList);
		pvOptions.show();
	}

	/**
	 * Builds fourteen options: places one to ten, each valued by its place, then four ranges
	 * valued by their lower bound (11, 21, 51, 101). Index 12 sets rankStr to "51".
	 */
	private void showRank() {
		final List<TestTime> rankList = new ArrayList<>();
		for (int i = 1; i < 11; i++) {
			rankList.add(new TestTime(i, "第" + i + "名", i + ""));
		}
		rankList.add(new TestTime(11, "11至20名", 11 + ""));
		rankList.add(new TestTime(12, "21至50名", 21 + ""));
		rankList.add(new TestTime(13, "51至100名", 51 + ""));
		rankList.add(new TestTime(14, "100名以上", 101 + ""));
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				String tx = rankList.get(options1).getPickerViewText();
				tvRank.setText(tx);
				rankStr = rankList.get(options1).getValue();
			}
		}).setTitleText("游戏排名").setTitleSize(20).setTitleColor(Color.BLACK)
				.setSubmitColor(getResources().getColor(R.color.colorPrimary))
				.setCancelColor(getResources().getColor(R.color.tab_normal))
				.setContentTextSize(22).setLinkage(false).setCyclic(false, false, false)
				.setSelectOptions(0, 1, 1).setOutSideCancelable(true).build();
		pvOptions.setPicker(rankList);
		pvOptions.show();
	}
}
