/*
 * Shows the signed-in user's trade records in a list and reloads them from the server each time
 * the screen resumes. onResume calls getData, which opens the login screen if there is no user id
 * and otherwise calls getDataFromServer. That method posts a Base64-encoded query in the "key"
 * parameter, parses the reply with Gson, and ends in one of three outcome methods, which switch
 * between the list, error and empty views and clear isRefreshing. Tapping a row with pwdtype 1
 * sends a second request whose result goes through mHandler and is shown as a toast. onDestroy
 * nulls mHandler, so a late reply to that second request returns early.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obbezo.R;
import com.obbezo.model.QueryGamePwdMoudle;
import com.obbezo.model.TradeDetailListViewMoudle;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.google.gson.Gson;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llNormal;
	private FrameLayout flNetError;
	private Button btnRefresh;
	private FrameLayout flBack;
	private ListView listView;
	private RelativeLayout rl_empty;
	private AbHttpUtil mAbHttpUtil;
	private Gson mGson;
	private SaveGetUserMsg mUserMsg;
	private LoadingDialog mLoadingDialog;
	/**
	 * Holds the last parsed list response; MyAdapter reads its product array directly, so this is
	 * replaced on every successful load.
	 */
	private TradeDetailListViewMoudle mTradeDetailListViewMoudle;
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);

		initLoadingDialog();

		findView();

		setOnClickEvent();

		initUtils();

	}

	/**
	 * Set to true only by refresh and cleared by all three outcome methods, so repeated taps on
	 * the retry button send one request at a time.
	 */
	private boolean isRefreshing;

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending toast messages, and the null tells the password-query callback that
		// the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.btn_refresh:
			if (!isRefreshing) {
				refresh();
			}
			break;
		default:
			break;
		}

	}

	private void refresh() {
		isRefreshing = true;
		getDataFromServer();
	}

	private void initLoadingDialog() {
		mLoadingDialog = new LoadingDialog(this);
	}

	/**
	 * Builds a new adapter on each successful load so the list shows the new response. Item clicks
	 * act only on rows with pwdtype 1, which are the same rows where getView shows tv_queryPwd.
	 */
	private void settListView() {
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TradeDetailListViewMoudle.TradeMessage item = mAdapter.getItem(position);
				if (item.pwdtype == 1) {
					queryGamePwd(item);
				}

			}
		});
	}

	/**
	 * Sends request type 001101 with the row's id and game account. A usable reply posts a success
	 * message that carries the password text, and any other parsed reply posts the failure
	 * message. A network failure dismisses the dialog and shows the error text.
	 */
	private void queryGamePwd(TradeDetailListViewMoudle.TradeMessage item) {
		mLoadingDialog.show();
		AbRequestParams params = new AbRequestParams();

		String value = Base64Utils.base64Encode("yunyoutype=001101&userid="
				+ mUserMsg.getUserId() + "&id=" + item.id + "&gameaccount="
				+ item.gameaccount + "&udid=" + DeviceUtils.getDeviceId(this)
				+ "&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);

		mAbHttpUtil.post("http://api.example/", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (mHandler == null) { // the screen was destroyed before the reply came
					return;
				}
				mLoadingDialog.dismiss();
				QueryGamePwdMoudle mQueryGamePwdMoudle = mGson.fromJson(
						content, QueryGamePwdMoudle.class);
				// A null result at any level, or an empty string, counts as failure; for example,
				// a reply whose data has gamepwd "" leads to the failure toast.
				if (mQueryGamePwdMoudle == null
						|| mQueryGamePwdMoudle.data == null
						|| mQueryGamePwdMoudle.data.gamepwd == null
						|| "".equals(mQueryGamePwdMoudle.data.gamepwd)) {
					Message msg = Message.obtain();
					msg.what = WHAT_QUERY_GAME_PWD_Fail;
					mHandler.sendMessage(msg);
					return;
				}

				Message msg = Message.obtain();
				msg.obj = mQueryGamePwdMoudle.data.gamepwd;
				msg.what = WHAT_QUERY_GAME_PWD_SUCC;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				mLoadingDialog.dismiss();
				ToastUtils.toast(TradeDetailActivity.this, error.getMessage());

			}
		});
	}

	/**
	 * Sends request type 0011 for the current user and device, and shows the loading dialog until
	 * one of the outcome methods dismisses it.
	 */
	public void getDataFromServer() {
		mLoadingDialog.show();
		AbRequestParams params = new AbRequestParams();

		String value = Base64Utils.base64Encode("yunyoutype=0011&userid="
				+ mUserMsg.getUserId() + "&udid=" + DeviceUtils.getDeviceId(this)
				+ "&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);

		mAbHttpUtil.post("http://api.example/", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				mTradeDetailListViewMoudle = mGson.fromJson(content,
						TradeDetailListViewMoudle.class);
				// The checks run in this order: an unparsable reply gives a fixed toast and the
				// error view; a status other than 1 shows the server's msg and the error view;
				// status 1 with a non-empty productarray fills the list; status 1 with a missing
				// or empty array shows the empty view. For example, status 1 with zero products
				// leads to getDataEmpty.
				if (mTradeDetailListViewMoudle == null) {
					ToastUtils.toast(TradeDetailActivity.this, "获取服务器数据失败！");
					getDataFailure();
				} else if (mTradeDetailListViewMoudle.status != 1) {
					ToastUtils.toast(TradeDetailActivity.this,
							mTradeDetailListViewMoudle.msg);
					getDataFailure();
				} else if (mTradeDetailListViewMoudle.data != null
						&& mTradeDetailListViewMoudle.data.productarray != null
						&& mTradeDetailListViewMoudle.data.productarray.size() != 0) {
					settListView();
					getDataSucc();
				} else {
					getDataEmpty();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtils.toast(TradeDetailActivity.this, error.getMessage());
				getDataFailure();

			}
		});
	}

	/**
	 * Shows the error frame, whose refresh button retries through refresh.
	 */
	private void getDataFailure() {
		isRefreshing = false;
		mLoadingDialog.dismiss();
		flNetError.setVisibility(View.VISIBLE);
		llNormal.setVisibility(View.GONE);
	}

	private void getDataEmpty() {
		isRefreshing = false;
		mLoadingDialog.dismiss();
		rl_empty.setVisibility(View.VISIBLE);
		llNormal.setVisibility(View.GONE);
	}

	/**
	 * Hides any error frame left by an earlier failed attempt.
	 */
	private void getDataSucc() {
		isRefreshing = false;
		mLoadingDialog.dismiss();
		flNetError.setVisibility(View.GONE);
		llNormal.setVisibility(View.VISIBLE);
	}

	private void getData() {
		// An empty user id means nobody is signed in. This activity is not finished, so onResume
		// runs again after the user returns from login and the data load is retried.
		if (mUserMsg.getUserId().equals("")) { // 需要去登陆
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			getDataFromServer();
		}
	}

	private void initUtils() {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The 5000 ms timeout applies to both requests on this screen.
		mAbHttpUtil.setTimeout(5000);
		mGson = new Gson();

		mUserMsg = new SaveGetUserMsg(this);

	}

	private void setOnClickEvent() {
		flBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	private void findView() {
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		flBack = (FrameLayout) findViewById(R.id.fl_back);
		listView = (ListView) findViewById(R.id.listView);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
	}

	/**
	 * WHAT_SET_LIST_VIEW_ADAPTER is accepted by the handler but does nothing.
	 */
	private final int WHAT_SET_LIST_VIEW_ADAPTER = 0;
	private final int WHAT_QUERY_GAME_PWD_SUCC = 1;
	private final int WHAT_QUERY_GAME_PWD_Fail = 2;

	/**
	 * Created along with the activity, so its messages and toasts run on the main thread,
	 * including those posted from network callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == WHAT_SET_LIST_VIEW_ADAPTER) {

			} else if (msg.what == WHAT_QUERY_GAME_PWD_SUCC) {
				Toast.makeText(TradeDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == WHAT_QUERY_GAME_PWD_Fail) {
				Toast.makeText(TradeDetailActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reads straight from mTradeDetailListViewMoudle, so it is attached only after a reply that
	 * has a non-empty productarray.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTradeDetailListViewMoudle.data.productarray.size();
		}

		@Override
		public TradeDetailListViewMoudle.TradeMessage getItem(int position) {
			return mTradeDetailListViewMoudle.data.productarray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is being recycled, and its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = View.inflate(TradeDetailActivity.this,
						R.layout.item_trade_detail_list_view, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_amount);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tvQueryPwd = (TextView) convertView.findViewById(R.id.tv_queryPwd);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TradeDetailListViewMoudle.TradeMessage item = getItem(position);

			holder.tvTime.setText(item.time);
			// Type 1 gets an orange background and type 0 a green one. Any other type keeps
			// whatever background the recycled row view already had.
			if (item.type == 1) {
				holder.tvTitle.setBackgroundResource(R.drawable.dialog_orange);
			} else if (item.type == 0) {
				holder.tvTitle.setBackgroundResource(R.drawable.dialog_green);
			}
			holder.tvTitle.setText(item.title);
			holder.tvDesc.setText(item.desc);
			
			// Both branches set the visibility because a recycled row may still show the previous
			// item's state.
			if(item.pwdtype == 1){
				holder.tvQueryPwd.setVisibility(View.VISIBLE);
			}else{
				holder.tvQueryPwd.setVisibility(View.GONE);
			}

			return convertView;
		}// end getView

	}

	static class ViewHolder {
		public TextView tvTime;
		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvQueryPwd;
	}
	
}
