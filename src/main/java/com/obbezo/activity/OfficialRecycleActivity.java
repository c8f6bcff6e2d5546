/*
 * Shows a paged list of games open for recycling, with a scrolling notice bar above it, keyword
 * search, pull-to-refresh and load-more. On start it sends two independent POSTs: one for the
 * notices, which fill broadcastView, and one for the first list page. Every request packs a query
 * string into one Base64 "key" parameter. A reply with status "1" has its data.productarray turned
 * into RecycleListViewModel rows, which are appended to recycleList, the list the adapter shows.
 * Search, footer load and header refresh share currentPage, totalPage and keyword: each loaded
 * page moves currentPage on, footer load stops once it passes totalPage, and refresh resets both.
 */
package com.obbezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ant.liao.GifView;
import com.obbezo.R;
import com.obbezo.adapter.RecycleListAdapter;
import com.obbezo.model.RecycleListViewModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LogUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.BroadcastView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialRecycleActivity extends BaseActivity implements
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	// 获取消息
	SaveGetUserMsg userMsg;
	// 回收列表适配器
	RecycleListAdapter adapter;
	// AbHttpUtil 实例
	AbHttpUtil mAbHttpUtil;
	// 动图控件
	GifView gifView;
	// 回收列表
	ListView recycleListview;
	// 下拉刷新控件
	private AbPullToRefreshView mRefreshView;
	// 跑马灯公告控件
	private BroadcastView broadcastView;
	// 回收游戏模型
	RecycleListViewModel recycleModel;
	// 回收游戏list
	List<RecycleListViewModel> recycleList = new ArrayList<RecycleListViewModel>();
	// 当前页数
	int currentPage = 1;
	// 最大页数
	int totalPage = 1;
	// 当前搜索的关键字，加载更多时沿用
	private String keyword = "";
	// 状态变量，判断访问网络用的
	private boolean getRecycleGameMsgSucc;
	/**
	 * Set true on any HTTP success of the list request, before its status is checked;
	 * getRecycleGameMsgSucc is its counterpart for the notice request.
	 */
	private boolean getRecycleListMsgSucc;
	private EditText etSearch;
	private ImageView ivSearch;
	private RelativeLayout rlEmpty;
	private Button btnRefresh;
	// 跑马灯数据
	private ArrayList<String> broadcastDatum = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_recycle);
		// Must follow setContentView, because every view it binds is looked up in that layout.
		initView();

	}

	private void initView() {
		//返回
		FrameLayout back = (FrameLayout) findViewById(R.id.fl_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 跑马灯初始化
		broadcastView = (BroadcastView) findViewById(R.id.broadcastView);
		// 网络请求准备
		mAbHttpUtil = AbHttpUtil.getInstance(OkGo.getContext());
		// Timeout in milliseconds for requests sent through this shared client instance.
		mAbHttpUtil.setTimeout(5000);
		// Built on Tab1Activity's context rather than this one; its user id goes only into the
		// notice request.
		userMsg = new SaveGetUserMsg(Tab1Activity.mActivity);
		gifView = (GifView) findViewById(R.id.recycle_gifview);
		gifView.setGifImage(R.drawable.recycle_sound);
		// LayoutParams sizes are raw pixels, so the GIF is 28×28 px whatever the screen density.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(28, 28);
		gifView.setLayoutParams(lp);

		// 下拉刷新组件
		mRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		// 下拉刷新组件变量初始化
		setScrollViewAbout();
		
		recycleListview = (ListView) findViewById(R.id.recycle_listview);

		// 创建适配器
		adapter = new RecycleListAdapter(OfficialRecycleActivity.this,
				recycleList);
		// 绑定适配器
		recycleListview.setAdapter(adapter);

		// Empties the shared list before the first page request so its rows are the only ones
		// shown.
		if (recycleList != null) {
			recycleList.clear();
		}

		// Both calls return at once; their replies may arrive in either order and touch separate
		// state (notices and list).
		getRecycleGameMsg();
		getRecycleListMsg();
		
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		etSearch = (EditText) findViewById(R.id.et_search);
		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		// Returning false lets the EditText still handle the key itself.
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the ENTER release triggers, so one press runs one search instead of two
				// (down and up).
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return false;
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) OfficialRecycleActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(OfficialRecycleActivity.this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				search();
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}
	
	/**
	 * Starts a new query from page 1. The list is emptied at once, so the screen clears before the
	 * reply arrives. The box text is stored in keyword, so later footer loads keep the same
	 * filter.
	 */
	private void search() {
		recycleList.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		String key = "";
		keyword = etSearch.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			// Empty text asks for the unfiltered list (0302) and sends no gamename.
			key = Base64Utils.base64Encode("yunyoutype=" + "0302"
					+ "&userid=" + ""+ "&currentpage=" + currentPage 
					+ "&udid=" + DeviceUtils.getDeviceId(this)
					+ "&device=" + DeviceUtils.getPhoneModel());
		} else {
			// Example: text "abc" on page 1 encodes
			// "yunyoutype=0303&userid=&currentpage=1&gamename=abc&udid=…&device=…".
			key = Base64Utils.base64Encode("yunyoutype=" + "0303"
					+ "&userid=" + "" + "&currentpage=" + currentPage 
					+ "&gamename=" + keyword
					+ "&udid=" + DeviceUtils.getDeviceId(this)
					+ "&device=" + DeviceUtils.getPhoneModel());
		}
		
		AbRequestParams params = new AbRequestParams();
		params.put("key", key);
		// 发送请求 post得到数据
		mAbHttpUtil.post("http://api.gameapp.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// A failed search hides the list and shows the empty view with its refresh
						// button.
						isSearchSuccess(false);
						ToastUtils.toast(Tab1Activity.mActivity, error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Only status "1" counts as success; any other status shows the
							// server's msg text.
							if (jsonObject.getString("status").equals("1")) {
								jsonObject = jsonObject.getJSONObject("data");
								// totalPage from the reply is the upper bound that loadMoreTask
								// checks.
								totalPage = jsonObject.getInt("totalpage");
								JSONArray jsonArray = jsonObject.getJSONArray("productarray");
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray.getJSONObject(i);
									recycleModel = new RecycleListViewModel();
									// 游戏Id
									recycleModel.setGameId(jsonObject.getString("gameid"));
									recycleModel.setImgUrl(jsonObject
											.getString("imgurl"));
									recycleModel
											.setName(jsonObject.getString("name"));
									recycleModel.setGameIntroduction(jsonObject
											.getString("desc"));
									recycleModel.setRecycleType(jsonObject
											.getString("revdesc"));
									// 回收比例
									recycleModel.setRecycleBili(jsonObject
											.getString("revcount"));
									recycleList.add(recycleModel);
								}

								adapter.notifyDataSetChanged();
								// Moves to the next page only after rows were added; on failure
								// currentPage stays at 1, so the refresh button asks for the same
								// page again.
								currentPage += 1;
								
								isSearchSuccess(true);
							} else {
								ToastUtils.toast(Tab1Activity.mActivity, jsonObject.getString("msg"));
								isSearchSuccess(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
							isSearchSuccess(false);
						}
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						
					}

				});
	}

	/**
	 * Shows either the list container or the empty view, never both.
	 */
	private void isSearchSuccess(boolean isSuccess) {
		if (isSuccess) {
			mRefreshView.setVisibility(View.VISIBLE);
			rlEmpty.setVisibility(View.GONE);
		} else {
			mRefreshView.setVisibility(View.GONE);
			rlEmpty.setVisibility(View.VISIBLE);
		}
	}

	// 获取游戏回收列表
	void getRecycleListMsg() {

		// 构建请求数据
		AbRequestParams params = new AbRequestParams();

		
		// Rebuilds the search key from the stored keyword, so paging after a search stays
		// filtered. Example: keyword "" on page 2 gives
		// "yunyoutype=0302&userid=&currentpage=2&udid=…&device=…".
		String key = Base64Utils.base64Encode("yunyoutype=" + (TextUtils.isEmpty(keyword) ? "0302" : "0303")
				+ "&userid=" + ""+ "&currentpage=" + currentPage
				+ (TextUtils.isEmpty(keyword) ? "" : "&gamename=" + keyword)
				+ "&udid=" + DeviceUtils.getDeviceId(this)
				+ "&device=" + DeviceUtils.getPhoneModel());

		params.put("key", key);

		// 发送请求 post得到数据
		mAbHttpUtil.post("http://api.gameapp.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content, 
							Throwable error) {
						// Unlike search, a failure here only shows a toast and leaves both views
						// as they are.
						ToastUtils.toast(Tab1Activity.mActivity, error.getMessage());

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						getRecycleListMsgSucc = true;
						if (getRecycleGameMsgSucc) {
							
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							if (jsonObject.getString("status").equals("1")) {
								JSONObject dataObject = jsonObject.getJSONObject("data");
								// Each page reply overwrites totalPage, so the latest server value
								// wins.
								totalPage = dataObject.getInt("totalpage");
								JSONArray jsonArray = dataObject.getJSONArray("productarray");
								for (int i = 0; i < jsonArray.length(); i++) {
									// 创建一个临时json
									JSONObject gameObject = jsonArray
											.getJSONObject(i);
									recycleModel = new RecycleListViewModel();
									// 游戏Id
									recycleModel.setGameId(gameObject
											.getString("gameid"));
									recycleModel.setImgUrl(gameObject
											.getString("imgurl"));
									recycleModel.setName(gameObject
											.getString("name"));
									recycleModel.setGameIntroduction(gameObject
											.getString("desc"));
									recycleModel.setRecycleType(gameObject
											.getString("revdesc"));
									// 回收比例
									recycleModel.setRecycleBili(gameObject
											.getString("revcount"));

									recycleList.add(recycleModel);
								}

								// New rows are appended after the earlier pages; then currentPage
								// moves on for the next footer load.
								adapter.notifyDataSetChanged();
								currentPage += 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						
					}
				});
	}

	// 获取游戏回收后台公告
	void getRecycleGameMsg() {

		// 构建请求数据
		AbRequestParams params = new AbRequestParams();
		
		// The notice request carries the stored user id and no page number.
		String key = Base64Utils.base64Encode("yunyoutype=" + "0301"
				+ "&userid=" + userMsg.getUserId()
				+ "&udid=" + DeviceUtils.getDeviceId(this)
				+ "&device=" + DeviceUtils.getPhoneModel());

		params.put("key", key);

		
		// 发送请求 post得到数据
		mAbHttpUtil.post("http://api.gameapp.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						getRecycleGameMsgSucc = true;
						if (getRecycleListMsgSucc) {
							
						}

						LogUtils.i("chi->", content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							if (jsonObject.getString("status").equals(
									"1")) {
								JSONObject dataObject = jsonObject
										.getJSONObject("data");

								// 解析小图标地址
								String smallUrlString = dataObject
										.getString("smallimgurl");
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								int width = wm.getDefaultDisplay().getWidth();

								// 清空旧公告
								if (broadcastDatum != null && broadcastDatum.size() > 0) {
									broadcastDatum.clear();
								}
								JSONArray jsonArray = dataObject.getJSONArray("noticearray");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject noticeObject = jsonArray
											.getJSONObject(i);
									String broadCast = noticeObject
											.getString("notice");
									broadcastDatum.add(broadCast);
								}

								// 显示公告
								broadcastView.setData(broadcastDatum);
								// Called after setData so the bar starts on the new notice list.
								broadcastView.startShowData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFinish() {
						
					}
				});
	}

	/**
	 * The activity handles both pull directions itself; both ends get the same circular progress
	 * drawable.
	 */
	void setScrollViewAbout() {
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterLoadListener(this);
		mRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();

	}

	/**
	 * The one-second sleep in get() delays update(), which then chooses whether to fetch. Example:
	 * with totalPage 3, three loaded pages leave currentPage at 4; since 4 > 3, a toast appears
	 * and no request is sent.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				if (currentPage > totalPage) {
					Toast toast = Toast.makeText(OkGo.getContext(), "没有更多数据了",
							Toast.LENGTH_SHORT);
					toast.show();
					mRefreshView.onFooterLoadFinish();
				} else {
					getRecycleListMsg();
					// The footer is closed right after the request is sent, not when its reply
					// arrives.
					mRefreshView.onFooterLoadFinish();
				}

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

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();

	}

	/**
	 * Returns to the unfiltered list: rows cleared, keyword forgotten, page reset to 1, then page
	 * 1 requested. The search box text is not touched.
	 */
	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				if (recycleList != null) {
					recycleList.clear();
					adapter.notifyDataSetChanged();
				}
				keyword = "";
				currentPage = 1;
				getRecycleListMsg();
				mRefreshView.onHeaderRefreshFinish();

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

}
