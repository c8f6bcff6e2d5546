/*
 * Shows a paged, pull-to-refresh list of games loaded from a remote service, filtered either by a
 * label tab or by typed search text. Each load goes through getGameListData. It posts a
 * Base64-encoded query built from the shared requestPage, type, label and search values, then
 * appends the parsed products to gameList, the list the adapter shows. Code that starts a new
 * listing first clears gameList and resets requestPage to 1. Footer loads reuse the remembered
 * type, label and search, so the next page continues the same query. Tapping a row fetches that
 * game's details and opens the details screen.
 */
package com.obbezo.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * The activity is its own pull-to-refresh listener: a header pull reloads page 1 of the current
 * label, and a footer pull fetches the next page of the current query.
 */
public class GameListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	
	private static final String TAG = "GameListActivity";

	AbPullToRefreshView mrefreshView;
	LinearLayout back;
	
	AbHttpUtil mAbHttpUtil;
	
	ListView gameListview;
	EditText searchEdit;
	LinearLayout searchLinear;
	RadioGroup labelGroup;
	RadioButton radioButton1;
	
	// 网络请求页数
	int requestPage = 1;

	// 总页数
	int totalpage = 1;
	//标签类别的接口值
	String currentLabel = "0";
	//当前列表的请求类型与搜索内容，加载更多时沿用
	String currentType = "0", currentSearch = "";
	private FrameLayout flNetError;
	private Button btnRefresh;
	GameListAdapter gameListAdapter;
	GameListModel gameListModel;
	
	LoadingDialog dialog;
	/**
	 * Backing list shared with the adapter; getGameListData only ever appends to it, so clearing
	 * it is what turns a request into a fresh listing.
	 */
	List<GameListModel> gameList = new ArrayList<GameListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		findView();
		setOnEventHappenListener();
		back = (LinearLayout) findViewById(R.id.game_list_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		//初始化网络请求的类
    	mAbHttpUtil = AbHttpUtil.getInstance(this);
    	//设置超时时间
    	mAbHttpUtil.setTimeout(10000);
		
    	//搜索栏
    	searchEdit = (EditText) findViewById(R.id.game_list_search_edit);
    	
    	//默认选中-全部类别
    	radioButton1 = (RadioButton) findViewById(R.id.game_list_label_radio0);
    	// Checked before the RadioGroup listener is registered further down, so it does not fire a
    	// second request alongside the initial load.
    	radioButton1.setChecked(true);
    	
		mrefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		setScrollViewAbout();
		
		//游戏列表
		gameListview = (ListView) findViewById(R.id.game_list_listview);
		gameListAdapter = new GameListAdapter(GameListActivity.this, gameList);
		gameListview.setAdapter(gameListAdapter);
		// Initial load in browse mode "0", with label "0" matching the default tab, no search
		// text, and requestPage still 1.
		getGameListData("0", "0", "");

		gameListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes gameList directly, which lines up because the adapter was built
				// over this same list.
				getInfo(gameList.get(position).getId());
			}
		});

		
		//点击事件
		labelGroup = (RadioGroup) findViewById(R.id.game_list_label_radiogroup);
		labelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//清除数据
				if (gameList != null) {
					// Cleared before requesting because results are appended, not replaced.
					gameList.clear();
				}
				//从第一页开始请求
				requestPage = 1;

				// Each tab sends its label code and stores it in currentLabel for later refresh
				// and load-more calls. Example: tapping radio3 sends autotype=3 and stores "3".
				switch (checkedId) {
				case R.id.game_list_label_radio0:
					getGameListData("0", "0", "");
					currentLabel = "0";
					break;
				case R.id.game_list_label_radio1:
					getGameListData("0", "1", "");
					currentLabel = "1";
					break;
				case R.id.game_list_label_radio2:
					getGameListData("0", "2", "");
					currentLabel = "2";
					break;
				case R.id.game_list_label_radio3:
					getGameListData("0", "3", "");
					currentLabel = "3";
					break;
				case R.id.game_list_label_radio4:
					getGameListData("0", "4", "");
					currentLabel = "4";
					break;
				case R.id.game_list_label_radio5:
					getGameListData("0", "5", "");
					currentLabel = "5";
					break;
				default:
					break;
				}
				//刷新数据
				gameListAdapter.notifyDataSetChanged();
			}
		});
		
		//搜索按钮
		searchLinear = (LinearLayout) findViewById(R.id.search_icon_linear);
		searchLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 隐藏软键盘
				// Hides the keyboard through the window token of whichever view currently has
				// focus.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
				//清除数据
				if (gameList != null) {
					gameList.clear();
					gameListAdapter.notifyDataSetChanged();
				}
				requestPage = 1;
				// Search mode "1" with label "0"; the typed text becomes manualsearch and is kept
				// in currentSearch for footer loads.
				getGameListData("1", "0", searchEdit.getText().toString());
			}
		});
		
		//软键盘的搜索-回车键
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_UP of Enter runs the search, so one key press searches once
				// rather than on both the down and up events.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 隐藏软键盘
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					//清除数据
					if (gameList != null) {
						gameList.clear();
						gameListAdapter.notifyDataSetChanged();
					}
					requestPage = 1;
					getGameListData("1", "0", searchEdit.getText().toString());
				} 
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when the screen comes back to the front, for example after returning
		// from the details screen.
		gameListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 事件处理
	 */
	private void setOnEventHappenListener() {
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (gameList != null) {
					gameList.clear();
					gameListAdapter.notifyDataSetChanged();
				}
				//从第一页开始请求
				requestPage = 1;
				// btnRefresh sits in the no-data frame; it retries page 1 in browse mode with the
				// last label, dropping any search text.
				getGameListData("0", currentLabel, "");
			}
		});
	}
	
	/**
	 * 实例化控件
	 */
	private void findView() {
		flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
	}
	
	void getGameListData(String searchType, final String labelNum, String searchContent) {
		// Remembered so that loadMoreTask can repeat the same query for the next page.
		currentType = searchType;
		currentSearch = searchContent;
		// A new dialog is made per call; the field holds the latest one, which the callbacks below
		// cancel.
		dialog = new LoadingDialog(GameListActivity.this);
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// userid is always sent empty here. Example: label 2 on page 1 yields
		// "...&type=0&currentpage=1&autotype=2&manualsearch=&udid=...&device=...".
		String key = "yunyoutype=0201" + "&userid=" + "" + "&type=" + searchType + "&currentpage=" + requestPage
				+ "&autotype=" + labelNum + "&manualsearch=" + searchContent + "&udid=" + DeviceUtils.getDeviceId(GameListActivity.this) + "&device=" + DeviceUtils.getPhoneModel();
		// The whole query string travels as a single Base64 value under the "key" parameter.
		params.put("key", Base64Utils.base64Encode(key));
		mAbHttpUtil.post("http://api.gamelist.example/", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				 dialog.cancel();
				try {
					JSONObject json = new JSONObject(content);
					if (json.getString("status").equals("1")) {
						JSONObject dataObject = json.getJSONObject("data");
						// totalpage from the server is the bound that loadMoreTask checks before
						// asking for another page.
						totalpage = Integer.parseInt(dataObject.getString("totalpage"));
						JSONArray jsonArray = dataObject.getJSONArray("productarray");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject gameObject = jsonArray.getJSONObject(i);
							gameListModel = new GameListModel();
							gameListModel.setId(gameObject.getString("proid"));
							gameListModel.setIconUrl(gameObject.getString("imageurl"));
							gameListModel.setGameName(gameObject.getString("name"));
							gameListModel.setSimpleIntroduction(gameObject.getString("desc"));
							gameListModel.setDownLoadUrl(gameObject.getString("downloadurl"));
							gameListModel.setLoadNum(gameObject.getString("downloads"));
							gameListModel.setGameSize(gameObject.getString("count"));
		                    // Appended after any rows from earlier pages, so one listing grows
		                    // page by page.
		                    gameList.add(gameListModel);
						}
						gameListAdapter.notifyDataSetChanged();
						// Checked after appending, so the no-data frame appears only when the
						// whole listing is still empty, not when a later page adds nothing.
						if (gameList.size() > 0) {
							isCurrentGameListEmpty(false);  // 隐藏
						} else {
							isCurrentGameListEmpty(true);   // 显示无数据提示
						}
					} else {
						// A status other than "1" shows the server's msg and swaps the list for
						// the no-data frame.
						ToastUtils.toast(GameListActivity.this, json.getString("msg"));
						isCurrentGameListEmpty(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Advances after every HTTP success, whatever the status or parse outcome, so the
				// next call asks for the following page.
				requestPage++;
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// The dialog is cancelled here as well as in onSuccess and onFailure, so it closes
				// however the request ends.
				dialog.cancel();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed request only shows the error text; gameList and requestPage stay as
				// they were.
				AbToastUtil.showToast(GameListActivity.this, error.getMessage());
				dialog.cancel();
			}
		});
	}

	/**
	 * 用于判断数据为空时的显示与隐藏
	 * @param isEmpty 列表是否为空
	 */
	private void isCurrentGameListEmpty(boolean isEmpty) {
		// Exactly one of the list and the no-data frame is visible after each call.
		if (isEmpty) {// 没数据，显示出来
			mrefreshView.setVisibility(View.GONE);
			flNetError.setVisibility(View.VISIBLE);
		} else {// 有数据，隐藏
			mrefreshView.setVisibility(View.VISIBLE);
			flNetError.setVisibility(View.GONE);
		}
	}
	
	void setScrollViewAbout() {
		//设置监听器.
		mrefreshView.setOnHeaderRefreshListener(this);
        mrefreshView.setOnFooterLoadListener(this);

        //设置进度条的样式
        mrefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mrefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}
	
	public void loadMoreTask() {
		AbTask mAbTask = AbTask.newInstance();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				// Example: after page 3 of 3 has loaded, requestPage is 4; 4 > 3, so the user is
				// told there is no more and no request is sent.
				if (requestPage > totalpage) {
					Toast.makeText(GameListActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
					mrefreshView.onFooterLoadFinish();
				} else {
					// Repeats the remembered query; requestPage already points at the next page.
					getGameListData(currentType, currentLabel, currentSearch);
					gameListAdapter.notifyDataSetChanged();
					// The footer spinner stops once the request is sent, not when its results
					// arrive.
					mrefreshView.onFooterLoadFinish();
				}
			}

			@Override
			public void get() {
				try {
					// get() only sleeps for one second; it fetches nothing itself.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		});

		mAbTask.execute(item);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}
	
	public void refreshTask(){
		AbTask mAbTask = AbTask.newInstance();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				//清除数据
				if (gameList != null) {
					// The list is emptied and the page reset so the reload starts a new listing.
					gameList.clear();
					//下拉的时候请求第一页
					requestPage = 1;
				}
				// Header refresh always reloads browse mode with the current label, dropping any
				// search text.
				getGameListData("0", currentLabel, "");
				gameListAdapter.notifyDataSetChanged();
				
				Toast.makeText(GameListActivity.this, "刷新成功",Toast.LENGTH_SHORT).show();
				requestPage = 1;
				// The header spinner likewise stops as soon as the request is sent.
				mrefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		});

		mAbTask.execute(item);
	}


	private void getInfo(final String proid) {
		// With no product id there is nothing to look up, so the user gets a failure toast and no
		// request is made.
		if (TextUtils.isEmpty(proid)) {
			ToastUtils.toast(GameListActivity.this, "获取游戏信息失败");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("yunyoutype", "0202");
		// Sends the stored user id when one exists, otherwise an empty userid.
		if (TextUtils.isEmpty(new SaveGetUserMsg(GameListActivity.this).getUserId())) {
			params.put("userid", "");
		} else {
			params.put("userid", new SaveGetUserMsg(GameListActivity.this).getUserId());
		}
		params.put("proid", proid);
		params.put("type", "0");

		new MyHttpUtils(GameListActivity.this).post(params, new MyHttpUtils.MyHttpListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					String status = object.getString("status");
					if (!"1".equals(status)) {
						onFinish(false, "获取游戏信息失败");
					} else {
						JSONObject data = object.getJSONObject("data");
						// Only name, icon URL and download URL from commoninfo are copied into the
						// ApkModel passed on.
						JSONObject baseInfo = data.getJSONObject("commoninfo"); // 基础信息
						ApkModel apkModel = new ApkModel();
						apkModel.setName(baseInfo.getString("name"));
						apkModel.setIconUrl(baseInfo.getString("imurl"));
						apkModel.setUrl(baseInfo.getString("loadurl"));

						Intent intent = new Intent(GameListActivity.this, GameDetailsActivity.class);
						// The details screen receives the product id, label number 0 and the
						// ApkModel.
						intent.putExtra("gameId", proid);
						intent.putExtra("detailLabelNum", 0);
						intent.putExtra("apk", apkModel);
						startActivity(intent);
					}
				} catch (Exception e) {
					// Any exception while parsing, such as a missing key, ends in the same failure
					// toast as a non-"1" status.
					onFinish(false, "获取游戏信息失败");
				}
			}

			/** 网络请求失败时请求此接口 */
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				onFinish(false, error.getMessage());
			}

			/** 请求结束时调用，失败时提示错误信息 */
			public void onFinish(boolean isSuccess, String error) {
				if (!isSuccess) {
					ToastUtils.toast(GameListActivity.this, error);
				}
			}

			@Override
			public void onStart() {

			}
		});
	}
}
