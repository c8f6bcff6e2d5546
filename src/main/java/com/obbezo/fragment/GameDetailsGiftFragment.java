/*
 * Lists the gift packages for one game and refreshes them on pull-down. The game id arrives in the
 * argument bundle and is read in onAttach. onCreateView clears the list, binds it to the adapter
 * and calls getLabelData, which posts an encoded request and appends each parsed package to
 * giftList. A message with what 1 then goes through GHandler, which redraws the list, or reports
 * failure to the host activity if the list is still empty. A bad status, a parse error or a
 * network failure also report failure. Pulling down clears the list and fetches again, while
 * pulling up only shows a toast.
 */
package com.obbezo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obbezo.activity.GameDetailsActivity;
import com.obbezo.adapter.GameDetailsGiftListAdapter;
import com.obbezo.model.GameDetailsGiftModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GameDetailsGiftFragment extends Fragment implements
		
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private static final String TAG = "GameDetailsActivity";

	private GameDetailsActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a GameDetailsActivity, or this cast throws; every failure path calls
		// back through mActivity.
		mActivity = (GameDetailsActivity) getActivity();
		this.context = context;
		// The arguments must already be set, as the two-argument constructor does; otherwise
		// getArguments() returns null and this call throws.
		gameId = getArguments().getString("gameId");
	}

	/** 自定义的下拉刷新布局 */
	AbPullToRefreshView mRefreshView = null;
	
	/** 相关数据*/
	String gameId="", text;
	
	/** 联网抓数据*/
	AbHttpUtil mAbHttpUtil;
	
	/** Handler*/
	GHandler gHandler = new GHandler();
	
	/** 礼包列表*/
	ListView lv;
	GameDetailsGiftListAdapter giftListAdapter;
	/**
	 * One scratch field is reused for each parsed package; the list keeps every instance created.
	 */
	GameDetailsGiftModel giftModel;
	List<GameDetailsGiftModel> giftList = new ArrayList<GameDetailsGiftModel>();
	
	/** 上下文 */
	Context context;
	
	public GameDetailsGiftFragment(){}
	
	/**
	 * gameId travels in the arguments and context is set again on attach, so a fragment the system
	 * builds again with the no-argument constructor has both.
	 */
	@SuppressLint("ValidFragment")
	public GameDetailsGiftFragment(Context context, String gameId){
		this.context = context;
		Bundle args = new Bundle();
		args.putString("gameId", gameId);
		setArguments(args);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragmentdetails_game_details_gift, null);
        /** 下拉刷新*/
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        // The refresh view's listeners and progress drawables are set before the list is bound.
        setScrollViewAbout();
		
		lv = (ListView) view.findViewById(R.id.gamedetails_gift_list_listview);
		
		// giftList outlives the view, so it is emptied before the adapter is built and the first fetch.
		giftList.clear();
		/**  listview + adapter*/
		giftListAdapter = new GameDetailsGiftListAdapter(getActivity(), giftList);

		/** 设置adapter*/
		lv.setAdapter(giftListAdapter);
		
		/** 联网抓取数据 */
		mAbHttpUtil = AbHttpUtil.getInstance(context);

		// 10000 is passed to the HTTP helper as its timeout.
		mAbHttpUtil.setTimeout(10000);
		
		// A new fetch runs each time the view is created, after the clear above.
		getLabelData();
		
		return view;
		
	}

	public void getLabelData() {

		AbRequestParams params=new AbRequestParams();
		// The user id is left empty and the type is fixed to 1. For a game id of 42 the string
		// begins "yunyoutype=0203&proid=42&type=1&userid=&udid=".
		String str = "yunyoutype=0203&proid="+gameId+"&type="+"1"+"&userid="+""+"&udid="+DeviceUtils.getDeviceId((getActivity()))+"&device="+DeviceUtils.getPhoneModel();
		// The whole query string is Base64-encoded and sent as the single "key" field.
		String strEncode = Base64Utils.base64Encode(str);
		params.put("key", strEncode);

		mAbHttpUtil.post("http://api.gameservice.example/", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {

						try {
							
							JSONObject jObject = new JSONObject(content);
							
							String status = jObject.getString("status");
							
							// Any status other than "1" reports failure and leaves the list
							// untouched.
							if(status.equals("1")){
								/** 数组 */
								JSONObject jsonObject = jObject.getJSONObject("data");
								JSONArray jsonArray = jsonObject.getJSONArray("packagearray");
								for(int i=0; i<jsonArray.length(); i++){
									// If any of the six keys is missing, getString throws
									// JSONException, which is caught below; packages added before
									// the throw stay in the list.
									JSONObject objectChild = jsonArray.getJSONObject(i);										//每一个objectChild表示json数组中的每个元素，可以直接取值
									giftModel = new GameDetailsGiftModel();
									/**设置数据*/
									giftModel.setGiftId(objectChild.getString("giftid"));
									giftModel.setName(objectChild.getString("name"));
									giftModel.setType(objectChild.getString("packagedesc"));
									giftModel.setDateStart(objectChild.getString("starttime"));
									giftModel.setDateEnd(objectChild.getString("endtime"));
									giftModel.setGiftContent(objectChild.getString("detailarray"));
									
									/** 加到list中*/
									giftList.add(giftModel);
								}
								// The thread only sends the message. The handler delivers it on
								// the looper of the thread that built the fragment, and the
								// adapter is notified there.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 1;
										gHandler.sendMessage(msg);
									}
								}).start();
								
								
							} else {
								mActivity.getDataFailure();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mActivity.getDataFailure();
						}
					}

					@Override
					public void onStart() {
						
						Log.d(TAG, "onStart");
					}

					@Override
					public void onFinish() {
						
						Log.d(TAG, "onFinish");
					}
				
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						/** 显示 */
						AbToastUtil.showToast(context, error.getMessage());
						
						// Failure is reported after the toast, just as it is for a bad status.
						mActivity.getDataFailure();
					}
			
		});

	}
	
	/**
	 * 数据加载完成后刷新列表的Handler
	 *
	 */
	@SuppressLint("HandlerLeak")
	class GHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An empty result still reports failure, for example status "1" with an empty
				// packagearray.
				if(giftList != null && giftList.size()>0){
					
					giftListAdapter.notifyDataSetChanged();
					
				} else{
					mActivity.getDataFailure();
				}

				break;
			default:
				break;
			}
		}
		
		
	}
	
	
	
	
	
	/** 下拉刷新辅助*/
	void setScrollViewAbout() {

		//设置下拉刷新监听器
		mRefreshView.setOnHeaderRefreshListener(this);
		//设置加载更多监听器
		mRefreshView.setOnFooterLoadListener(this);

		

		//设置顶部下拉刷新进度条的样式drawable
		mRefreshView.getHeaderView().setHeaderProgressBarDrawable(
			    this.getResources().getDrawable(R.drawable.progress_circular));
			//设置底部加载更多进度条的样式drawable
		mRefreshView.getFooterView().setFooterProgressBarDrawable(
			    this.getResources().getDrawable(R.drawable.progress_circular));
	}
	
	/**
	 * Function: 滑到最底部的加载监听器
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}
	
	/**
	 * 加载的任务
	 */
	public void loadMoreTask() {
		// No request is made here: after the one-second wait, update only shows a no-more-data
		// toast and closes the footer.
		AbTask mAbTask = AbTask.newInstance();
		
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
				mRefreshView.onFooterLoadFinish();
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
	
	/** 下拉刷新监听器 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		
		refreshTask();
	}

	/**
	 * 刷新的任务
	 */
	public void refreshTask(){
		AbTask mAbTask = AbTask.newInstance();
		
		AbTaskItem item = new AbTaskItem();
		
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {
				// The list is cleared first so the new results are not appended to the old ones.
				if (giftList != null) {
					giftList.clear();
					giftListAdapter.notifyDataSetChanged();
				}
				getLabelData();							// 重新抓取数据
				// The header is finished right after the request is posted, not when its response
				// arrives.
				mRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void get() {
				try {
					// The one-second sleep in get is the only work done before update.
					Thread.sleep(1000);
				} catch (Exception e) {

				}
			}
		});
		mAbTask.execute(item);
	}
}
