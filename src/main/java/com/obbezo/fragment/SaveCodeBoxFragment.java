/*
 * Shows the user's saved gift codes in a pull-to-refresh list with two tabs: unused codes (type 0)
 * and used codes (type 1). Switching tabs, onResume, the retry button and pull-down each reset
 * currentPage to 1 and call getLabelData, which posts the request and fills the shared list.
 * Pull-up calls getLabelData again for the next page. After a successful parse, message 1 goes to
 * GHandler, which refreshes the adapter, shows the normal layout for page 1 and advances
 * currentPage. A failure on page 1 switches to the network-error layout.
 */
package com.obbezo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.obbezo.activity.GiftCenterActivity;
import com.obbezo.adapter.SaveCodeBoxAdapter;
import com.obbezo.model.SaveCodeBoxListviewModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveCodeBoxFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,View.OnClickListener{

	/**
	 * Cast in onAttach, so attaching this fragment to any other activity type throws
	 * ClassCastException.
	 */
	private GiftCenterActivity mActivity;

	List<SaveCodeBoxListviewModel> list = new ArrayList<SaveCodeBoxListviewModel>();
	SaveCodeBoxListviewModel saveCodeBoxListviewModel;
	SaveCodeBoxAdapter adapter;
	AbHttpUtil mAbHttpUtil;

	SaveGetUserMsg userMsg;
	RadioGroup radioGroup;
	private Button btnRefresh;
	RadioButton rb1, rb2;
	/*
	 * 上拉下拉件
	 */
	AbPullToRefreshView mRefreshView;
	private FrameLayout flNetError;
	private RelativeLayout rl_empty;
	private LinearLayout llNormal;

	/**
	 * currentPage is the next page to request, and GHandler increments it after each successful
	 * load; totalPages comes from the latest response's totalpage field.
	 */
	int currentPage = 1;//当前页
	int totalPages = 1;// 总页数

	ListView listView;
	View view;
	int label = 0;// 标签 0已领取未使用，1已使用
	/**
	 * Set by refresh() and cleared only in isDataGetSuccess; while it is set, the retry button
	 * does nothing.
	 */
	private boolean isRefreshing;//防止重复
	/**
	 * Bound to the looper of the thread that constructs the fragment; successful responses reach
	 * the list through this handler.
	 */
	GHandler gHandler = new GHandler();

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mActivity = (GiftCenterActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout params from the XML are not
		// applied.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_save_code_box, null);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		llNormal= (LinearLayout) view.findViewById(R.id.ll_normal);

		flNetError= (FrameLayout) view.findViewById(R.id.fl_Fail);
		btnRefresh= (Button) view.findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		userMsg = new SaveGetUserMsg(getContext());
		radioGroup = (RadioGroup) view.findViewById(R.id.save_code_box_radiogroup);
		rb1 = (RadioButton) view.findViewById(R.id.save_code_box_rb1);
		rb2 = (RadioButton) view.findViewById(R.id.save_code_box_rb2);
		// Checked before the listener is attached below, so this triggers no load.
		rb1.setChecked(true);
		mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		setScrollViewAbout();
		listView = (ListView) view.findViewById(R.id.save_code_box_listview);
		adapter = new SaveCodeBoxAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		//异步网络类
		mAbHttpUtil = AbHttpUtil.getInstance(getContext());
		// Requests time out after 5000 ms and then arrive in onFailure.
		mAbHttpUtil.setTimeout(5000);
		// 标签选择事件监听
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 防止重复数据,在切换标签前清空全部数据
				if (list != null) {
					list.clear();
				}
				currentPage = 1;
				switch (checkedId) {
				case R.id.save_code_box_rb1:
					// 0 已领取未使用
					label = 0;
					break;

				case R.id.save_code_box_rb2:
					// 1 已使用
					label = 1;
					break;
				}
				getLabelData(label);
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 已选中“未使用”时重新加载第一页；否则由选中事件加载
		currentPage = 1;
		if (rb1.isChecked()) {
			getLabelData(0);
		}
		// If rb2 was checked, this fires the listener, which loads type 0. If rb1 was already
		// checked, nothing fires, which is why the explicit load above is needed.
		rb1.setChecked(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_refresh:
			if (!isRefreshing) {
				refresh();
			}
			break;
		}

	}

	/**
	 * 重新刷新数据
	 */
	private void refresh() {
		// Blocks further retry clicks until isDataGetSuccess clears the flag.
		isRefreshing = true;
		currentPage = 1;
		getLabelData(label);
	}

	/**
	 * 根据标签获取不同的数据
	 * 
	 * @param codeType
	 *            标签类别
	 */
	public void getLabelData(int codeType) {				
		// Page 1 is a fresh load, so old rows disappear at once instead of staying visible until
		// the response arrives.
		if (currentPage == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		AbRequestParams params = new AbRequestParams();

		// All parameters are joined into one query string, passed through Base64Utils.base64Encode
		// and sent as the single key field; type carries the tab (0 or 1).
		String s = "yunyoutype=0504&userid=" + userMsg.getUserId() + "&type=" + codeType + "&currentpage=" + currentPage + "&udid=" + DeviceUtils.getDeviceId(getActivity()) + "&device=" + DeviceUtils.getPhoneModel();
		String key = Base64Utils.base64Encode(s);
		params.put("key", key);
		mAbHttpUtil.post("http://api.gameapp.example/", params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Any status other than "1" shows the server's msg text and adds no rows.
					if (jsonObject.getString("status").equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						totalPages = Integer.parseInt(data.getString("totalpage"));
						JSONArray productarray = data.getJSONArray("productarray");
						// Clears again so page 1 replaces whatever the list holds when this
						// response arrives.
						if (currentPage == 1) {
							list.clear();
						}

						for (int i = 0; i < productarray.length(); i++) {
							JSONObject json = productarray.getJSONObject(i);
							saveCodeBoxListviewModel = new SaveCodeBoxListviewModel();
							saveCodeBoxListviewModel.setIconPath(json.getString("imgurl"));
							saveCodeBoxListviewModel.setGameName(json.getString("name"));
							saveCodeBoxListviewModel.setGiftType(json.getString("desc"));
							saveCodeBoxListviewModel.setDateStart(json.getString("starttime"));
							saveCodeBoxListviewModel.setDateEnd(json.getString("endtime"));
							saveCodeBoxListviewModel.setCode(json.getString("code"));
							list.add(saveCodeBoxListviewModel);
						}
						// currentPage advances only when GHandler handles this message, so a
						// request sent before then asks for the same page again.
						Message message=new Message();
						message.what=1;
						gHandler.sendMessage(message);
					}else{
						ToastUtils.toast(mActivity, jsonObject.getString("msg"));
						if (currentPage == 1) {
							isDataGetSuccess(false);
						}
					}

					// Chooses between the empty placeholder and the list based on how many rows
					// exist after this response.
					if (list.size() == 0) {
						llNormal.setVisibility(View.GONE);
						flNetError.setVisibility(View.GONE);
						rl_empty.setVisibility(View.VISIBLE);
					}
					else {
						flNetError.setVisibility(View.GONE);
						rl_empty.setVisibility(View.GONE);
						llNormal.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();

					// Only a first-page failure shows the error layout; a failed later page leaves
					// the loaded rows visible.
					if (currentPage == 1) {
						isDataGetSuccess(false);
					}
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Shows the error's message text as a toast.
				AbToastUtil.showToast(getContext(),error.getMessage());
				if (currentPage == 1) {
					isDataGetSuccess(false);
				}
			}
		});
	}

	/**
	 * 设置刷新，加载，动画效果
	 */
	void setScrollViewAbout() {

		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterLoadListener(this);
		// The header and footer spinners use the same progress drawable.
		mRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

	}

	//上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	/**
	 * Waits about one second in get(), then in update() either reports that no pages remain or
	 * requests currentPage.
	 */
	public void loadMoreTask() {
		AbTask mAbTask = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				// For example, with totalPages 3, loading pages 1 to 3 leaves currentPage at 4; 4
				// > 3 then shows the toast.
				if (currentPage > totalPages) {
					Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					mRefreshView.onFooterLoadFinish();
				} else {
					getLabelData(label);
					adapter.notifyDataSetChanged();
					// The footer spinner stops as soon as the request is posted, not when its
					// response arrives.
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

	/*
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	/**
	 * Waits about one second in get(), then reloads page 1 of the current tab and stops the header
	 * spinner without waiting for the response.
	 */
	public void refreshTask() {
		AbTask mAbTask = AbTask.newInstance();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void update() {

				if (list != null) {
					list.clear();
				}
				currentPage = 1;
				getLabelData(label);
				adapter.notifyDataSetChanged();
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
	// 显示相应控件取决是否加载成功
	public void isDataGetSuccess(boolean isDataGetSuccess) {
		isRefreshing = false;//无论成功或失败都需要将此次刷新标记置为false，否则刷新按钮会被禁用
		if (isDataGetSuccess) {
			view.setBackground(new ColorDrawable(Color.WHITE));
			llNormal.setVisibility(View.VISIBLE);
			flNetError.setVisibility(View.GONE);
		}else {
			// The error state uses a light grey background (245, 245, 245); success restores
			// white.
			view.setBackground(new ColorDrawable(Color.rgb(245, 245, 245)));
			flNetError.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.GONE);
		}

	}
	/**
	 * Handles message 1 from getLabelData's success path on the handler's thread and ignores every
	 * other code.
	 */
	class GHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:// 刷新
				if (list != null) {
					adapter.notifyDataSetChanged();
				} else {// 没有数据
					if(currentPage==1) {
						isDataGetSuccess(false);
					}
				}
				// 加载数据成功后修改状态
				if (currentPage == 1) {
					isDataGetSuccess(true);
				}
				// 每次加载成功后翻到下一页
				currentPage++;

				break;

			default:
				break;
			}
		}
	}
}
