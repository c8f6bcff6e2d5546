/*
 * Shows a paged list of gifts of one kind, chosen by the "giftLabel" extra, loaded by a POST whose
 * query string is Base64-encoded into a single "key" parameter. A pull-down resets to page 1 and
 * reloads through refresh, and a pull-up runs a short AbTask that requests the next page unless
 * currentPage has passed totalPage. The HTTP callback parses rows into the shared list, then posts
 * what 0 to EHandler, which shows the list, advances currentPage and wires item clicks. If the
 * first page fails, the error layout is shown, whose retry button calls refresh. Tapping a row
 * fetches game info and opens GameDetailsActivity.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.obbezo.adapter.ExclusiveGiftListAdapter;
import com.obbezo.model.ApkModel;
import com.obbezo.model.ExclusiveGiftListModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.LogUtils;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveGiftListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {
    ListView listView;
    ExclusiveGiftListAdapter adapter;
    List<ExclusiveGiftListModel> list = new ArrayList<ExclusiveGiftListModel>();
    LinearLayout back;
    ExclusiveGiftListModel exclusiveGiftListModel;
    /**
     * Created with the activity, so its messages are handled on the thread that built the
     * activity, where views may be touched.
     */
    EHandler handler = new EHandler();
    AbHttpUtil mAbHttpUtil;
    private LoadingDialog mLoadingDialog;

    TextView title;
    /**
     * Read from the intent in onCreate and sent as the request's type; 1 picks the first title,
     * any other value the second.
     */
    int giftLabel;
    /**
     * Overwritten from the response's "totalpage"; it starts at 1 so the first load and the first
     * pull-up check can proceed.
     */
    int totalPage = 1;
    /**
     * Page to request next: EHandler raises it after each non-empty load, and refreshTask sets it
     * back to 1. With totalPage 2, loading pages 1 and 2 leaves it at 3, so the next pull-up only
     * shows a toast.
     */
    int currentPage = 1;

    private LinearLayout llNormal;
    private FrameLayout flNetError;
    private Button btnRefresh;
    /**
     * Set only by refresh and cleared by getDataSucc or getDataFailure; loadMoreTask does not
     * check it.
     */
    private boolean isRefreshing;

    private AbTask mAbTask = null;


    AbPullToRefreshView mRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_gift_list);
        // findView must run before setOnClickEvent, which uses btnRefresh, and initUtils must run
        // before getListData, which uses mLoadingDialog and mAbHttpUtil.
        findView();
        setOnClickEvent();
        initUtils();
        back = (LinearLayout) findViewById(R.id.exclusive_gift_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        setScrollViewAbout();
        listView = (ListView) findViewById(R.id.exclusive_gift_listView);
        adapter = new ExclusiveGiftListAdapter(this, list);
        listView.setAdapter(adapter);
        title = (TextView) findViewById(R.id.gift_title);


        // getExtras() must be non-null here; a missing "giftLabel" reads as 0 and selects the
        // second title.
        giftLabel = getIntent().getExtras().getInt("giftLabel");
        if (giftLabel == 1) {
            title.setText("独家礼包");
        } else {
            title.setText("激活码礼包");
        }
        // currentPage is still 1, so this request clears the list and fetches the first page.
        getListData(giftLabel);
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_refresh:

            // Ignores taps while a refresh request is still pending.
            if (!isRefreshing) {
                refresh();
            }

            break;

        default:
            break;
        }

    }


    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {

        refreshTask();

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {

        loadMoreTask();

    }

    /**
     * 下拉刷新
     */
    public void refreshTask() {

        // Going back to 1 makes getListData clear the list and ask for the first page again.
        currentPage = 1;

        refresh();

    }

    /**
     * 加载更多
     */
    public void loadMoreTask() {
        // A new task on each pull-up; the item's get pauses for one second and update then chooses
        // between a toast and a new request.
        mAbTask = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {

            @Override
            public void update() {
                if (currentPage > totalPage) {
                    Toast.makeText(ExclusiveGiftListActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                    // Ends the footer animation even when nothing is requested.
                    mRefreshView.onFooterLoadFinish();
                } else {
                    getListData(giftLabel);
                    // Called right after the request is started, not when its response arrives.
                    mRefreshView.onFooterLoadFinish();
                    // 取消任务
                    mAbTask.cancel(true);
                    // 关闭等待框
                    mLoadingDialog.dismiss();
                }



            }

            @Override
            public void get() {
                try {
                    // 等待
                    Thread.sleep(1000);

                } catch (Exception e) {

                }
            }

        });

        mAbTask.execute(item);



    }



    /**
     * 下拉刷新
     */
    private void refresh() {
        // 只有正常情况才能下拉
        if (!isRefreshing) {
            // Set before the request so further pulls or retry taps are ignored until the response
            // is handled.
            isRefreshing = true;
            getListData(giftLabel);
        }

    }

    /**
     * 获取数据失败
     */
    private void getDataFailure() {
        isRefreshing = false;

        mLoadingDialog.dismiss();
        // Swaps the normal layout for the error frame that holds the retry button.
        flNetError.setVisibility(View.VISIBLE);
        llNormal.setVisibility(View.GONE);
        if (mRefreshView != null) {
            mRefreshView.onHeaderRefreshFinish();
        }

    }

    /**
     * 获取数据成功
     */
    private void getDataSucc() {
        isRefreshing = false;

        mLoadingDialog.dismiss();
        flNetError.setVisibility(View.GONE);
        llNormal.setVisibility(View.VISIBLE);
        if (mRefreshView != null) {
            mRefreshView.onHeaderRefreshFinish();
        }


    }


    /**
     * Shows the loading dialog, builds the query string from the type, currentPage, device id and
     * phone model, and appends parsed rows to list; later pages add to the rows already there.
     */
    void getListData(int giftLabel) {
        mLoadingDialog.show();
        // Only page 1 starts from an empty list; the adapter is told at once so it does not keep
        // showing old rows.
        if (currentPage == 1 && list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        AbRequestParams params = new AbRequestParams();
        String value = Base64Utils.base64Encode("yunyoutype=0502&userid=&type=" + giftLabel + "&currentpage="
                + currentPage + "&udid=" + DeviceUtils.getDeviceId(this) + "&device="
                + DeviceUtils.getPhoneModel());
        params.put("key", value);
        mAbHttpUtil.post("http://api.gameapp.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtils.e("ExclusiveGiftListActivity", content);
                try {
                    JSONObject contentObject = new JSONObject(content);
                    // Status "1" means success; otherwise the server's "msg" is shown, and the
                    // error layout appears only on page 1, so a failed later page keeps the rows
                    // already loaded.
                    if (contentObject.getString("status").equals("1")) {
                        JSONObject dataObject = contentObject.getJSONObject("data");
                        totalPage = Integer.parseInt(dataObject.getString("totalpage"));
                        JSONArray gameArray = dataObject.getJSONArray("productarray");
                        for (int i = 0; i < gameArray.length(); i++) {
                            JSONObject gameObject = gameArray.getJSONObject(i);
                            // Each array element becomes one model: proid, gameid, imgurl, name,
                            // desc and content map to its fields, and the shared field holds only
                            // the latest one.
                            exclusiveGiftListModel = new ExclusiveGiftListModel();
                            exclusiveGiftListModel.setGiftId(gameObject.getString("proid"));
                            exclusiveGiftListModel.setGameId(gameObject.getString("gameid"));
                            exclusiveGiftListModel.setIconUrl(gameObject.getString("imgurl"));
                            exclusiveGiftListModel.setName(gameObject.getString("name"));
                            exclusiveGiftListModel.setGiftType(gameObject.getString("desc"));
                            exclusiveGiftListModel.setGiftContent(gameObject.getString("content"));
                            list.add(exclusiveGiftListModel);
                        }
                        // The list is filled here in the callback; the adapter refresh and page
                        // advance are left to EHandler through what 0.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        ToastUtils.toast(ExclusiveGiftListActivity.this, contentObject.getString("msg"));
                        if (currentPage == 1) {
                            getDataFailure();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is treated like a failed request, but only on the first
                    // page.
                    if (currentPage == 1) {
                        getDataFailure();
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
                // Shows the error's message text and, for page 1, switches to the error layout.
                AbToastUtil.showToast(ExclusiveGiftListActivity.this, error.getMessage());
                if (currentPage == 1) {
                    getDataFailure();
                }

            }
        });
    }


    /**
     * Handles only what 0, which the HTTP callback posts after appending a page.
     */
    class EHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // Any rows at all count as success; after page 1 loads, currentPage becomes 2, so
                // the next pull-up asks for page 2.
                if (list != null && list.size() > 0) {
                    getDataSucc();
                    currentPage++;
                    adapter.notifyDataSetChanged();
                    // Set again after each load; position indexes list, and the row's game id is
                    // passed to getInfo.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            getInfo(list.get(position).getGameId());
                        }
                    });
                } else {
                    // An empty list after page 1 shows the error layout; on later pages the list
                    // cannot be empty here, because earlier rows remain.
                    if (currentPage == 1) {
                        getDataFailure();
                        currentPage = 1;
                    }
                }

                break;
            }

        }
    }

    void setScrollViewAbout() {
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterLoadListener(this);
        // Header and footer share one progress drawable.
        mRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    private void initUtils() {
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // 设置超时时间
        mAbHttpUtil.setTimeout(5000);
        // One dialog serves every request: getListData shows it, and getDataSucc, getDataFailure
        // and the pull-up path dismiss it.
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 设置事件监听
     */
    private void setOnClickEvent() {

        // btnRefresh must already be set by findView, or this line throws.
        btnRefresh.setOnClickListener(this);
    }

    private void findView() {

        llNormal = (LinearLayout) findViewById(R.id.ll_normal);
        flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);

    }

    /**
     * Sends type codes, the id and the stored user id; on status "1" it reads name, imurl and
     * loadurl from data.commoninfo into an ApkModel and opens GameDetailsActivity with gameId,
     * detailLabelNum 1 and the model.
     */
    private void getInfo(String proid) {
        if (TextUtils.isEmpty(proid)) {
            ToastUtils.toast(this, "获取游戏信息失败");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("yunyoutype", "0202");
            // Always sends a userid key, an empty string when no user id is stored.
            if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
                map.put("userid", "");
            } else {
                map.put("userid", new SaveGetUserMsg(this).getUserId());
            }
            map.put("proid", proid);
            map.put("type", "0");
            new MyHttpUtils(this).post(map, new MyHttpUtils.MyHttpListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if ("1".equals(jsonObject.getString("status"))) {
                            jsonObject = jsonObject.getJSONObject("data").getJSONObject("commoninfo");
                            ApkModel apkInfo = new ApkModel();
                            apkInfo.setName(jsonObject.getString("name"));
                            apkInfo.setIconUrl(jsonObject.getString("imurl"));
                            apkInfo.setUrl(jsonObject.getString("loadurl"));

                            Intent intent = new Intent(ExclusiveGiftListActivity.this, GameDetailsActivity.class);
                            intent.putExtra("gameId", proid);
                            intent.putExtra("detailLabelNum", 1);
                            intent.putExtra("apk", apkInfo);
                            startActivity(intent);

                        } else {
                            onFinish(false, "获取游戏信息失败");
                        }
                    } catch (Exception e) {
                        onFinish(false, "获取游戏信息失败");

                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    onFinish(false, error.getMessage());
                }

                // Local helper for the two failure paths; it toasts only when succ is false, and
                // the success path never calls it.
                public void onFinish(boolean succ, String errMsg) {
                    if (!succ) {
                        ToastUtils.toast(ExclusiveGiftListActivity.this, errMsg);
                    }
                }
            });
        }
    }

}
