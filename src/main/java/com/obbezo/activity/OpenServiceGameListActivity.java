/*
 * Shows games grouped into three sections, today, future and history, all fetched in one POST.
 * getData shows a loading dialog, sends the Base64 "key" request and builds one Category per
 * section. These are appended to gameList, the list CategoryAdapter shows. onGetDataSucc and
 * onGetDataError close the dialog and show either the normal layout or the network-error frame.
 * The header refresh and the error-page button both call getData again; the footer never fetches
 * anything.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;
import com.obbezo.data.Category;
import com.obbezo.data.CategoryAdapter;
import com.obbezo.model.OpenServiceGameModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both pull directions and to clicks, and uses the clicks only for the error-page
 * refresh button.
 */
public class OpenServiceGameListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	// 进度条
	LoadingDialog mLoadingDialog;

	AbHttpUtil mAbHttpUtil;

	//返回键
	LinearLayout back;
	
	AbPullToRefreshView mrefreshView;
	
	ListView listView;
	
	CategoryAdapter cAdapter;
	
	// 所有游戏的List
	ArrayList<Category> gameList = new ArrayList<Category>();
	
	OpenServiceGameModel model;

	private LinearLayout llNormal;
	private FrameLayout flNetError;
	private Button btnRefresh;
	/**
	 * True from refresh() until the success or error handler runs, so repeated taps on the error
	 * button send only one request. Header refresh does not check it.
	 */
	private boolean isRefreshing;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_service_game_list);
		// findView must run first, since the click handlers and setScrollViewAbout use the views
		// it binds; initUtils must come before getData.
		findView();
		setOnClickEvent();
		// 网路请求准备
		initUtils();
		
		// 下拉刷新组件变量初始化
		setScrollViewAbout();
		// The adapter wraps gameList itself, so changing that list and calling
		// notifyDataSetChanged updates the screen.
		cAdapter = new CategoryAdapter(getBaseContext(), gameList);
		listView.setAdapter(cAdapter);
		getData();
	}

	void setScrollViewAbout() {
		mrefreshView.setOnHeaderRefreshListener(this);
		mrefreshView.setOnFooterLoadListener(this);

		mrefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mrefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	/**
	 * The request carries no page number; one reply holds all three sections.
	 */
	void getData() {
		// 显示正在读取数据窗口
		mLoadingDialog.show();

		// 构建请求数据
		AbRequestParams params = new AbRequestParams();
		
		String key = Base64Utils.base64Encode("yunyoutype=" + "0601"
				+ "&userid=" + ""
				+ "&udid=" + DeviceUtils.getDeviceId(this)
				+ "&device=" + DeviceUtils.getPhoneModel());
		
		params.put("key", key);

		// 发送请求 post得到数据
		mAbHttpUtil.post("http://api.gameapp.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content, 
							Throwable error) {
						onGetDataError();
						ToastUtils.toast(OpenServiceGameListActivity.this, error.getMessage());
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Any status other than "1" shows the server's msg and switches to the
							// error frame.
							if (jsonObject.getString("status").equals("1")) {
								jsonObject = jsonObject.getJSONObject("data");
								// 今天
								JSONArray todayDatum = jsonObject
										.getJSONArray("todayproductarray");
								
								// 未来
								JSONArray futureDatum = jsonObject
										.getJSONArray("futureproductarray");
								
								// 历史
								JSONArray historyDatum = jsonObject
										.getJSONArray("historyproductarray");
								// 取得今天的
								Category categoryOne = new Category("今天");
								// Each item must have all five string fields; if one is missing,
								// getString throws, the handler below runs and nothing is added.
								for (int i = 0; i < todayDatum.length(); i++) {
									// 取得集合里的一个json
									jsonObject = todayDatum.getJSONObject(i);
									// 取得Id
									String proId = jsonObject.getString("proid");
									// 取得游戏图片地址
									String imgUrl = jsonObject.getString("imgurl");
									// 取得游戏名
									String name = jsonObject.getString("name");
									// 取得游戏介绍
									String desc = jsonObject.getString("desc");
									// 取得开服时间
									String time = jsonObject.getString("time");
									// 加入集合
									categoryOne.addItem(
											proId, imgUrl, name, desc, time);
		
								}
								Category categoryTwo = new Category("未来");
								for (int i = 0; i < futureDatum.length(); i++) {
									// 取得集合里的一个json
									jsonObject = futureDatum.getJSONObject(i);
									// 取得Id
									String proId = jsonObject.getString("proid");
									// 取得游戏图片地址
									String imgUrl = jsonObject.getString("imgurl");
									// 取得游戏名
									String name = jsonObject.getString("name");
									// 取得游戏介绍
									String desc = jsonObject.getString("desc");
									// 取得开服时间
									String time = jsonObject.getString("time");
									// 加入集合
									categoryTwo.addItem(
											proId, imgUrl, name, desc, time);
		
								}
		
								Category categoryThree = new Category("历史");
								for (int i = 0; i < historyDatum.length(); i++) {
									// 取得集合里的一个json
									jsonObject = historyDatum.getJSONObject(i);
									// 取得Id
									String proId = jsonObject.getString("proid");
									// 取得游戏图片地址
									String imgUrl = jsonObject.getString("imgurl");
									// 取得游戏名
									String name = jsonObject.getString("name");
									// 取得游戏介绍
									String desc = jsonObject.getString("desc");
									// 取得开服时间
									String time = jsonObject.getString("time");
									// 加入集合
									categoryThree.addItem(
											proId, imgUrl, name, desc, time);
		
								}
									// Sections are added in the fixed order today, future,
									// history. gameList is not cleared here; refreshTask clears it
									// before calling getData.
									gameList.add(categoryOne);
									gameList.add(categoryTwo);
									gameList.add(categoryThree);

								cAdapter.notifyDataSetChanged();
								onGetDataSucc();
							} else {
								ToastUtils.toast(OpenServiceGameListActivity.this, jsonObject.getString("msg"));
							
								onGetDataError();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							onGetDataError();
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

	@Override
	public void onFooterLoad(AbPullToRefreshView mAbPullToRefreshView) {
		loadMoreTask();

	}

	/**
	 * Makes no request: after the one-second delay it always shows "no more data" and closes the
	 * footer.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				Toast toast = Toast.makeText(OpenServiceGameListActivity.this,
						"没有更多数据了", Toast.LENGTH_LONG);
				toast.show();
				mrefreshView.onFooterLoadFinish();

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
	public void onHeaderRefresh(AbPullToRefreshView mAbPullToRefreshView) {
		refreshTask();

	}

	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			// getData returns before its reply arrives, so the notify call below shows an empty
			// list until the new sections are added.
			@Override
			public void update() {
				if (gameList != null) {
					gameList.clear();
				}
				getData();
				cAdapter.notifyDataSetChanged();
				// The header closes as soon as the request is sent; the loading dialog stays up
				// until the reply is handled.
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

	private void initUtils() {
		mLoadingDialog = new LoadingDialog(this);
		// Requests time out after 5000 ms.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(5000);
	}
	
	private void setOnClickEvent() {
		btnRefresh.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void findView() {
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		back = (LinearLayout) findViewById(R.id.open_service_back);
		mrefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		listView = (ListView) findViewById(R.id.open_service_game_listView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Ignores taps while a button-started request is still pending.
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
		getData();
	}
	
	/**
	 * Clears isRefreshing so the error button works again, and swaps the normal layout for the
	 * error frame.
	 */
	private void onGetDataError() {
		isRefreshing = false;
		mLoadingDialog.dismiss();
		flNetError.setVisibility(View.VISIBLE);
		llNormal.setVisibility(View.GONE);
	}
	
	/**
	 * Mirror of onGetDataError: clears the flag, closes the dialog and shows the list layout.
	 */
	private void onGetDataSucc() {
		isRefreshing = false;
		mLoadingDialog.dismiss();
		flNetError.setVisibility(View.GONE);
		llNormal.setVisibility(View.VISIBLE);
	}
}
