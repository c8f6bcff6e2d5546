/*
 * Shows a pull-to-refresh list of games fetched page by page from a server, either by label or by
 * a typed keyword, and opens a detail screen for a tapped entry. getGameListData is the single
 * fetch path: it encodes the query into one Base64 "key" parameter, appends parsed entries to
 * gameList, and advances requestPage at the end of each successful HTTP response. Header refresh
 * and keyword search clear the list and reset requestPage to 1 before fetching, while footer load
 * fetches the next page as long as requestPage is not past totalpage. onGetDataSucc and
 * onGetDataFailure end the refresh indicator and loading dialog and switch between the list and
 * the error layout.
 */
package com.obbezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;
import com.obbezo.adapter.GameListAdapter;
import com.obbezo.model.ApkModel;
import com.obbezo.model.GameListModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchListActivity extends BaseActivity
		implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
		View.OnClickListener {

	/**
	 * Next page to request: it starts at 1, is set back to 1 before a fresh list, and is
	 * incremented at the end of onSuccess whatever the status was.
	 */
	int requestPage = 1;
	/**
	 * Page count taken from the server's totalpage field; loadMoreTask stops fetching once
	 * requestPage is greater than this.
	 */
	int totalpage = 1;

	AbPullToRefreshView mrefreshView;
	TextView cancle;
	ListView gameListview;
	EditText etSearch;
	GameListModel gameListModel;
	/**
	 * Backing list that fetches append to, so callers clear it before asking for page 1 again.
	 */
	List<GameListModel> gameList = new ArrayList<GameListModel>();
	/**
	 * Label sent as autotype by header refresh and load-more.
	 */
	String currentLabel = "0";
	GameListAdapter gameListAdapter;
	AbHttpUtil mAbHttpUtil;
	/*
	 * 错误页面相关
	 */
	private LinearLayout llNormal;
	private FrameLayout flNetError;
	private Button btnRefresh;
	// 加载对话框
	private LoadingDialog mLoadingDialog;
	// 刷新标志
	private boolean isRefreshing;
	private ImageView ivSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		findView();
		initUtils();
		setOnEventHappenListener();
		setScrollViewAbout();
		// The adapter is given gameList, and later changes to that list appear through
		// notifyDataSetChanged.
		gameListAdapter = new GameListAdapter(SearchListActivity.this, gameList);
		gameListview.setAdapter(gameListAdapter);
		// Initial load uses browse type 0, label 0, no search text and page 1.
		getGameListData("0", "0", "");
	}

	void getGameListData(String searchType, String labelNum, String searchContent) {
		AbRequestParams params = new AbRequestParams();

		// All query fields are joined as one form-style string, then Base64 encoded into a single
		// key parameter; userid is sent empty. For page 2, label 0 and no text, the string holds
		// ...currentpage=2&userid=&type=0&autotype=0&manualsearch=&udid=... before encoding.
		String value = Base64Utils.base64Encode("yunyoutype=0201" + "&currentpage=" + requestPage +
				"&userid=" + "&type=" + searchType + "&autotype=" + labelNum +
				"&manualsearch=" + searchContent +
				"&udid=" + DeviceUtils.getDeviceId(SearchListActivity.this) +
				"&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);

		mAbHttpUtil.post("http://api.gamehub.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObjects = new JSONObject(content);
							if (jsonObjects.getString("status").equals("1")) {
								JSONObject jsonObject = jsonObjects.getJSONObject("data");
								// totalpage arrives as a string and bounds the later load-more
								// calls.
								totalpage = Integer.parseInt(jsonObject.getString("totalpage"));
								JSONArray jsonArray = jsonObject.getJSONArray("productarray");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject strObject = jsonArray.getJSONObject(i);
									gameListModel = new GameListModel();
									gameListModel.setId(strObject.getString("proid"));
									gameListModel.setIconUrl(strObject.getString("imageurl"));
									gameListModel.setGameName(strObject.getString("name"));
									gameListModel.setSimpleIntroduction(strObject.getString("desc"));
									gameListModel.setLoadNum(strObject.getString("downloads"));
									// The count field is stored as the game size.
									gameListModel.setGameSize(strObject.getString("count"));
									gameList.add(gameListModel);
								}
								// This checks the whole accumulated list, so an empty later page
								// still counts as success when earlier pages filled the list.
								if (gameList.size() <= 0) {
									onGetDataFailure();
									ToastUtils.toast(SearchListActivity.this, jsonObjects.getString("msg"));
									return;
								}
								gameListAdapter.notifyDataSetChanged();
								onGetDataSucc();
							} else {
								ToastUtils.toast(SearchListActivity.this, jsonObjects.getString("msg"));
								// A status other than 1 shows the error layout only on the first
								// page; for later pages the list stays visible.
								if (requestPage == 1) {
									onGetDataFailure();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after both status branches and after a caught JSON error, but
						// not after the early return on an empty list.
						requestPage += 1;
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(SearchListActivity.this,
								error.getMessage());
						// A network failure leaves requestPage unchanged, so the next request asks
						// for the same page.
						if (requestPage == 1) {
							onGetDataFailure();
						}
					}

				});
	}

	void setScrollViewAbout() {
		mrefreshView.setOnHeaderRefreshListener(this);
		mrefreshView.setOnFooterLoadListener(this);
		mrefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mrefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	/**
	 * While the search box has text, load-more only closes the footer. Otherwise the task's get
	 * step sleeps about one second, and update then fetches the next label page or shows a
	 * no-more-data toast. With totalpage 3 and requestPage 4, for example, the toast is shown and
	 * nothing is requested.
	 */
	public void loadMoreTask() {
		if (!TextUtils.isEmpty(etSearch.getText().toString())) {
			mrefreshView.onFooterLoadFinish();
		} else {
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListener() {

				@Override
				public void update() {
					if (requestPage > totalpage) {
						Toast.makeText(SearchListActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
						mrefreshView.onFooterLoadFinish();
					} else {
						getGameListData("0", currentLabel, "");
						// The fetch is asynchronous, so this notify and the footer finish happen
						// before the new page arrives; onSuccess notifies again when it does.
						gameListAdapter.notifyDataSetChanged();
						mrefreshView.onFooterLoadFinish();
					}
				}

				@Override
				public void get() {
					try {
						Thread.sleep(1 * 1000);
					} catch (Exception e) {

					}

				}
			});
			mAbTask.execute(item);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	/**
	 * With text in the search box, a header pull reruns the keyword search. Otherwise, after the
	 * same one-second delay, it clears the list, resets to page 1 and reloads the current label.
	 */
	public void refreshTask() {
		if (!TextUtils.isEmpty(etSearch.getText().toString())) {
			search();
		} else {
			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListener() {

				@Override
				public void update() {
					if (gameList != null) {
						gameList.clear();
					}
					requestPage = 1;
					getGameListData("0", currentLabel, "");
					gameListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchListActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
					mrefreshView.onHeaderRefreshFinish();
				}

				@Override
				public void get() {
					try {
						Thread.sleep(1 * 1000);
					} catch (Exception e) {

					}

				}
			});
			mAbTask.execute(item);
		}
	}

	/**
	 * 设置所有的点击事件
	 */
	private void setOnEventHappenListener() {
		btnRefresh.setOnClickListener(this);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gameListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the game id at the tapped position in gameList and fetches its details
				// before opening them.
				getInfo(gameList.get(position).getId());
			}
		});
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// It acts only on key release, so one Enter press runs one search; returning false
				// still lets the EditText handle the key.
				if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return false;
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				search();
			}
		});
	}

	/**
	 * 搜索
	 * */
	private void search(){

		// Empty input only shows a prompt toast. Otherwise the list is cleared and page 1 is
		// requested with type 1, label 0 and the typed text.
		String etStr = etSearch.getText().toString();
		if (TextUtils.isEmpty(etStr)){
			ToastUtils.toast(this,"请输入关键字");
		}else{
			if (gameList != null) {
				gameList.clear();
			}
			requestPage = 1;
			getGameListData("1","0",etStr);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_refresh:
				// 防止重复点击
				if (!isRefreshing) {
					refresh();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The error page's retry button lands here. It shows the loading dialog and sets isRefreshing
	 * until a result handler clears it, then requests the current requestPage with type 0 and
	 * label 0 without clearing gameList.
	 */
	private void refresh() {
		mLoadingDialog.show();
		isRefreshing = true;
		getGameListData("0", "0", "");
	}

	/**
	 * Both result handlers end the header spinner and the dialog and clear isRefreshing; they
	 * differ only in which of the error frame and the normal layout is visible.
	 */
	private void onGetDataFailure() {
		if (mrefreshView != null) {
			mrefreshView.onHeaderRefreshFinish();
		}
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		isRefreshing = false;
		flNetError.setVisibility(View.VISIBLE);
		llNormal.setVisibility(View.GONE);
	}

	private void onGetDataSucc() {
		if (mrefreshView != null) {
			mrefreshView.onHeaderRefreshFinish();
		}
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		isRefreshing = false;
		flNetError.setVisibility(View.GONE);
		llNormal.setVisibility(View.VISIBLE);
	}

	private void initUtils() {
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Request timeout in milliseconds, here five seconds.
		mAbHttpUtil.setTimeout(5000);
		mLoadingDialog = new LoadingDialog(this);
	}

	private void findView() {//初始化控件
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		cancle = (TextView) findViewById(R.id.search_activity_cancel);
		ivSearch = (ImageView)findViewById(R.id.iv_search);
		etSearch = (EditText) findViewById(R.id.search_activity_edit);
		mrefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		gameListview = (ListView) findViewById(R.id.search_activity_listview);
	}

	// 获取详情信息
	private void getInfo(String proid) {
		// An empty id stops here with a failure toast, and no request is sent.
		if (TextUtils.isEmpty(proid)){
			ToastUtils.toast(SearchListActivity.this,"获取游戏信息失败");
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("yunyoutype", "0202");
		// Sends an empty userid when none is stored, and the stored id otherwise.
		if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
			map.put("userid", "");
		} else {
			map.put("userid", new SaveGetUserMsg(this).getUserId());
		}
		map.put("proid", proid);
		map.put("type", "0");
		new MyHttpUtils(SearchListActivity.this).post(map, new MyHttpUtils.MyHttpListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Any status other than 1 and any parse error below end in the same failure
					// toast.
					if (!"1".equals(jsonObject.getString("status"))) {
						onFinish(false,"获取游戏信息失败");
					} else {
						jsonObject = jsonObject.getJSONObject("data").getJSONObject("commoninfo");
						ApkModel apk = new ApkModel();
						apk.setName(jsonObject.getString("name"));
						apk.setIconUrl(jsonObject.getString("imurl"));
						apk.setUrl(jsonObject.getString("loadurl"));
						// The detail screen receives the game id, label 0 and an ApkModel holding
						// the name, icon and download url.
						Intent intent = new Intent(SearchListActivity.this, GameDetailsActivity.class);
						intent.putExtra("gameId", proid);
						intent.putExtra("detailLabelNum", 0);
						intent.putExtra("apk", apk);
						startActivity(intent);
					}
				} catch (Exception e) {
					onFinish(false,"获取游戏信息失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				onFinish(false,error.getMessage());
			}

			// This is a local helper, not a listener callback; it shows errMsg only when isSuccess
			// is false.
			public void onFinish(boolean isSuccess, String errMsg) {
				if (!isSuccess) {
					ToastUtils.toast(SearchListActivity.this,errMsg);
				}
			}
		});

	}
}
