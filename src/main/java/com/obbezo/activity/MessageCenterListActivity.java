/*
 * Shows the signed-in user's messages as a paged list that grows as more pages are loaded.
 * getMsgList posts one page request and parses the JSON reply. On success it appends the rows to
 * msgList, refreshes the adapter and advances currentPage. onResume and pull-down refresh clear
 * the list and restart at page 1. Pull-up load asks for the next page until currentPage passes
 * totalPage. When the first page fails, an error panel with a retry button replaces the list.
 * Tapping a row opens MessageCenterListDetailsActivity with that row's msgId and msgType.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;
import com.obbezo.adapter.MessageCenterListAdapter;
import com.obbezo.model.MessageCenterListModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {
	LinearLayout back;//返回按钮
	ListView msgListView;//消息列表
	MessageCenterListAdapter adapter;
	/**
	 * Filled in place and never reassigned. Each clear or append is followed by
	 * notifyDataSetChanged on the adapter that was built with this list.
	 */
	List<MessageCenterListModel> msgList = new ArrayList<MessageCenterListModel>();
	MessageCenterListModel msgModel,model;
	AbHttpUtil mAbHttpUtil;
	LoadingDialog dialog;
	SaveGetUserMsg userMsg;
	AbPullToRefreshView mrefreshView;
	/**
	 * currentPage is the page number the next request will ask for. It rises only after a
	 * successful page. totalPage is refreshed from every successful reply. Example: with totalpage
	 * 3, after pages 1 to 3 load, currentPage is 4, and footer loading stops.
	 */
	int currentPage = 1,totalPage = 0;
	private Button btnRefresh;
	private FrameLayout flNetError;
	private LinearLayout llNormal;
	/**
	 * Blocks further retry-button requests while one is pending. isDataGetSuccess clears it.
	 */
	private boolean isRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		// Must run before btnRefresh gets its listener, because findView is what assigns
		// btnRefresh.
		findView();
		btnRefresh.setOnClickListener(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Five-second request timeout for this screen.
		mAbHttpUtil.setTimeout(5000);
		dialog = new LoadingDialog(this);
		userMsg = new SaveGetUserMsg(this);
		back = (LinearLayout) findViewById(R.id.message_center_list_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mrefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		setScrollViewAbout();//设置刷新和加载监听器
		msgListView = (ListView) findViewById(R.id.message_center_list);
		adapter = new MessageCenterListAdapter(MessageCenterListActivity.this, msgList);
		msgListView.setAdapter(adapter);
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						MessageCenterListActivity.this,// 下面是跳转参数
						MessageCenterListDetailsActivity.class);
				// The row's position indexes straight into msgList to pick the message whose id
				// and type are passed on.
				intent.putExtra("msgId", msgList.get(position).getMsgId());
				intent.putExtra("msgType", msgList.get(position).getMsgType());
				// 给被跳转页面传参数(msgId, msgType)
				startActivity(intent);

			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currentPage = 1;//每次进入这个页面，都从第一页开始加载
		if(msgList != null){
			// Emptying the list first stops the reloaded page 1 from being appended after the rows
			// already shown, for example on return from the details screen.
			msgList.clear();
			adapter.notifyDataSetChanged();
		}
		getMsgList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			if (!isRefreshing) {
				isRefreshing = true;
				refresh();
			}
			break;
		}
	}
	
	private void refresh() {
		isRefreshing = true;
		getMsgList();
	}
	
	/**
	 * Switches between the normal content and the error panel, and frees the retry guard. Callers
	 * invoke it only for page-1 outcomes, so a failed later page leaves the loaded rows on screen.
	 */
	public void isDataGetSuccess(boolean isSuccess) {

		isRefreshing = false;
		if (isSuccess) {
			llNormal.setVisibility(View.VISIBLE);
			flNetError.setVisibility(View.GONE);
		} else {
			flNetError.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 申请网络接口，获取数据
	 */
	void getMsgList() {
		// Both onSuccess and onFailure cancel this dialog.
		dialog.show();
		AbRequestParams params = new AbRequestParams();
		// The user id, page number, device id and phone model are joined into one query-style
		// string. It is Base64-encoded and sent as the only form field, key.
		String value = Base64Utils.base64Encode("yunyoutype=0009&userid=" + userMsg.getUserId() + "&currentpage=" + currentPage + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
		params.put("key", value);
		mAbHttpUtil.post("http://service.example/", params ,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				dialog.cancel();
				try {
					JSONObject contentObject = new JSONObject(content);
					String status = contentObject.getString("status");
					// Only status "1" counts as success. Any other status is handled the same as a
					// failed request.
					if(status.equals("1")){
						JSONObject dataObject = contentObject.getJSONObject("data");
						JSONArray newListArray = dataObject.getJSONArray("newslist");
						totalPage = dataObject.getInt("totalpage");
						for(int i = 0; i < newListArray.length(); i++){
							JSONObject newsObject = newListArray.getJSONObject(i);
							msgModel = new MessageCenterListModel();
							msgModel.setMsgId(newsObject.getString("msgid"));
							msgModel.setImgPath(newsObject.getString("iconimgurl"));
							msgModel.setMsgTitle(newsObject.getString("name"));
							msgModel.setMsgContent(newsObject.getString("desc"));
							msgModel.setMsgDate(newsObject.getString("time"));
							msgModel.setMsgType(newsObject.getInt("msgtype"));
							// New rows go after existing ones, so page 2 follows page 1 in the
							// list.
							msgList.add(msgModel);
						}
						if(currentPage == 1){
							isDataGetSuccess(true);
						}
						adapter.notifyDataSetChanged();
						// Advancing only after a successful parse means a failed page is requested
						// again with the same number.
						currentPage ++;
					}else{
						//第一页时显示网络错误
						if(currentPage == 1){
							isDataGetSuccess(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(currentPage == 1){
						// A malformed reply or a missing key on page 1 shows the error panel, just
						// like a network failure.
						isDataGetSuccess(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(MessageCenterListActivity.this, error.getMessage());
				dialog.cancel();
				if(currentPage == 1){
					isDataGetSuccess(false);
				}
			}

			@Override
			public void onFinish() {
			}
		});
	
	}
	
	/**
	 * 监听pullview的刷新和加载
	 */
	void setScrollViewAbout() {
		// 设置下拉刷新和上拉加载监听
		mrefreshView.setOnHeaderRefreshListener(MessageCenterListActivity.this);
		mrefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mrefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mrefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	/**
	 *上拉加载的回调方法
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		loadMoreTask();
	}
	
	public void loadMoreTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				// Example: totalPage 2 and currentPage 3 gives the no-more-data toast and no
				// request.
				if( currentPage > totalPage ){
					mrefreshView.onFooterLoadFinish();
					Toast.makeText(MessageCenterListActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
				}else{
					getMsgList();
					// The footer spinner is closed right after the request is issued, without
					// waiting for the reply.
					mrefreshView.onFooterLoadFinish();
				}
			}

			@Override
			public void get() {
				try {
					// One-second pause inside the task. Any exception from the sleep is ignored.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}

		});
		mAbTask.execute(item);
	}
	
	/**
	 * 下拉刷新的回调方法
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}
	
	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				if(msgList != null){
					msgList.clear();
					adapter.notifyDataSetChanged();
				}
				// Page is reset before getMsgList, because the request reads currentPage when it
				// builds its query.
				currentPage = 1;
				getMsgList();
				currentPage = 1;
				// This toast is shown every time this path runs, whatever the request's outcome.
				Toast.makeText(MessageCenterListActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Binds the normal-content layout, the error panel and its retry button, all used by
	 * isDataGetSuccess and onClick.
	 */
	private void findView() {
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
	}
}
