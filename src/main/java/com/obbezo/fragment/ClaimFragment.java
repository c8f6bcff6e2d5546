/*
 * Shows a paged list of claimable game accounts below a header image and a scrolling notice strip,
 * and loads both from the server with two separate POST requests. Each request builds a query
 * string, encodes it with Base64Utils and sends it as the single "key" parameter. The list request
 * adds one page at a time to claimList and advances currentPage. Pull-down resets to page 1, and
 * pull-up fetches the next page until totalPage is passed. Two success flags let whichever request
 * finishes second tell the hosting Tab2Activity that data arrived, and failures are reported to it
 * through onNetError.
 */
package com.obbezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ant.liao.GifView;
import com.bumptech.glide.Glide;
import com.obbezo.R;
import com.obbezo.activity.ClaimingPayActivity;
import com.obbezo.activity.LoginActivity;
import com.obbezo.activity.ShowPortraitActivity;
import com.obbezo.activity.Tab2Activity;
import com.obbezo.adapter.ClaimListAdapter;
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LogUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.BroadcastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the header and the footer listener of the pull view, so one instance handles
 * refresh and load-more.
 */
public class ClaimFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    ListView claimListview;
    ImageView topImg;

    private static final String TAG = "RecycleActivity";
    AbPullToRefreshView mRefreshView;
    List<ClaimListViewModel> claimList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It only advances after a page with at least one item
     * has been appended, so an empty page is requested again on the next load.
     */
    int currentPage = 1;
    /**
     * Page count reported by the server. It stays at 1 until a non-empty page updates it, and
     * loadMoreTask stops once currentPage is greater than it.
     */
    int totalPage = 1;
    ClaimListAdapter adapter;
    ClaimListViewModel claimListViewModel;
    SaveGetUserMsg userMsg;
    AbHttpUtil mAbHttpUtil;
    TextView noMsgView;
    GifView gifView;
    int itemPosition;
    private Tab2Activity mActivity;
    SimpleAdapter noticeAdapter;
    private BroadcastView broadcastView;
    /**
     * Each flag is set by the first successful response of its request and never cleared, so once
     * both are true every later success of either request calls onGetDataSucc again.
     */
    private boolean getClaimTopMsgSucc;
    private boolean getClaimListMsgSucc;
    /**
     * Notice texts for broadcastView, refilled from each header response.
     */
    private ArrayList<String> broadcastDatum = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a Tab2Activity; any other host
        // throws ClassCastException here.
        mActivity = (Tab2Activity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_claim, null);
        broadcastView = (BroadcastView) view.findViewById(R.id.broadcastView);
        // mActivity is already set here because onAttach runs before onCreateView.
        userMsg = new SaveGetUserMsg(mActivity);
        mAbHttpUtil = AbHttpUtil.getInstance(getContext());
        mAbHttpUtil.setTimeout(5000);
        topImg = (ImageView) view.findViewById(R.id.claim_top_img);
        gifView = (GifView) view.findViewById(R.id.claim_gifview);
        gifView.setGifImage(R.drawable.recycle_sound);
        // LinearLayout.LayoutParams takes pixels, so the animation is fixed at 28 by 28 px
        // whatever the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(28, 28);
        gifView.setLayoutParams(lp);
        mRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        setScrollViewAbout();
        // The header request starts here and runs again in onResume, so on first display it is
        // sent twice.
        getClaimTopMsg();
        noMsgView = (TextView) view.findViewById(R.id.no_msg_view);
        claimListview = (ListView) view.findViewById(R.id.claim_listview);
        // The adapter holds the same claimList instance that the callbacks append to, so only
        // notifyDataSetChanged is needed after each change.
        adapter = new ClaimListAdapter(getActivity(), claimList);
        claimListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        claimListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored user id sends the user to login. Otherwise a notice toast is
                // shown and the tapped model is passed to ClaimingPayActivity under "model".
                if (userMsg.getUserId().equals("")) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "温馨提示：在认领区的游戏账号不能再进行回收，如果认领完毕需要充值建议用乐点（5折）充值。(*≧▽≦*)\n", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(),
                            ClaimingPayActivity.class);
                    intent.putExtra("model", claimList.get(position));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header image and notices each time the fragment returns to the foreground.
        getClaimTopMsg();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start resets paging and clears the list before reloading page 1. adapter exists
        // here because onStart follows onCreateView.
        currentPage = 1;
        claimList.clear();
        adapter.notifyDataSetChanged();
        getClaimListMsg();
    }

    void getClaimListMsg() {
        AbRequestParams params = new AbRequestParams();
        // The list request sends an empty userid, unlike getClaimTopMsg, along with the current
        // page, device id and phone model.
        String value = "yunyoutype=0402&userid=&currentpage=" + currentPage + "&udid=" + DeviceUtils.getDeviceId(getActivity())
                + "&device=" + DeviceUtils.getPhoneModel();
        // The whole query string is encoded and sent as the single "key" field rather than as
        // separate parameters.
        value = Base64Utils.base64Encode(value);
        params.put("key", value);
        mAbHttpUtil.post("http://server.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtils.e("claimfragment", content);
                // The flag is set before parsing, so the activity is told of success even if the
                // body then fails to parse.
                getClaimListMsgSucc = true;
                if (getClaimTopMsgSucc) {
                    mActivity.onGetDataSucc();
                }
                try {
                    JSONObject contentObject = new JSONObject(content);
                    // Any status other than "1" leaves both the list and the empty view untouched.
                    if (contentObject.getString("status").equals("1")) {
                        JSONObject dataObject = contentObject.getJSONObject("data");
                        JSONArray listArray = dataObject.getJSONArray("productarray");
                        // Example: with totalpage 3, pages 1, 2 and 3 each append their items and
                        // raise currentPage to 4. loadMoreTask then sees 4 > 3 and stops
                        // requesting.
                        if (listArray.length() != 0) {
                            totalPage = dataObject.getInt("totalpage");
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject gameObject = listArray.getJSONObject(i);
                                claimListViewModel = new ClaimListViewModel();
                                claimListViewModel.setRecycleId(gameObject.getString("recid"));
                                claimListViewModel.setName(gameObject.getString("name"));
                                claimListViewModel.setIconPath(gameObject.getString("imgurl"));
                                claimListViewModel.setChongZhi(gameObject.getString("rechargedesc"));
                                claimListViewModel.setQuNum(gameObject.getString("regiondesc"));
                                claimListViewModel.setSalePriceText(gameObject.getString("saledesc"));
                                claimListViewModel.setSalePrice(gameObject.getString("amount"));
                                claimListViewModel.setFlag(gameObject.getString("flag"));
                                claimList.add(claimListViewModel);
                            }
                            adapter.notifyDataSetChanged();
                            currentPage++;
                        }
                        // The empty view depends on the whole accumulated list, so a later empty
                        // page keeps it hidden when earlier pages had items.
                        if (claimList.size() > 0) {
                            noMsgView.setVisibility(View.GONE);
                        } else {
                            adapter.notifyDataSetChanged();
                            noMsgView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. Items added before the failing element stay
                    // in claimList, but the adapter is not notified of them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Both requests report failure to the activity with code 1; only this one also
                // shows the error message.
                mActivity.onNetError(1);
                ToastUtils.toast(mActivity, error.getMessage());
            }
        });
    }

    void getClaimTopMsg() {
        AbRequestParams params = new AbRequestParams();
        // Unlike the list request, this one sends the stored user id and no page number.
        String value = "yunyoutype=0401&userid=" + userMsg.getUserId() + "&udid=" + DeviceUtils.getDeviceId(getActivity())
                + "&device=" + DeviceUtils.getPhoneModel();
        value = Base64Utils.base64Encode(value);
        params.put("key", value);
        mAbHttpUtil.post("http://server.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                getClaimTopMsgSucc = true;
                if (getClaimListMsgSucc) {
                    mActivity.onGetDataSucc();
                }
                try {
                    JSONObject contentObject = new JSONObject(content);
                    if (contentObject.getString("status").equals("1")) {
                        JSONObject dataObject = contentObject.getJSONObject("data");
                        String topImgUrl = dataObject.getString("smallimgurl");
                        // The small image fills the header. Tapping it opens ShowPortraitActivity
                        // with the big image URL, and the click listener is replaced on every
                        // response.
                        Glide.with(getActivity()).load(topImgUrl).into(topImg);
                        final String topBigImgUrl = dataObject.getString("bigimgurl");
                        String[] topBigImgUrlArr = new String[]{topBigImgUrl};
                        topImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, ShowPortraitActivity.class).putExtra("imageUrl", topBigImgUrl));
                            }
                        });
                        // Cleared first so that repeated onResume calls replace the notices
                        // instead of adding to them.
                        if (broadcastDatum != null && broadcastDatum.size() > 0) {
                            broadcastDatum.clear();
                        }
                        JSONArray noticeArray = dataObject.getJSONArray("noticearray");
                        for (int i = 0; i < noticeArray.length(); i++) {
                            JSONObject noticeObject = noticeArray.getJSONObject(i);
                            broadcastDatum.add(noticeObject.getString("notice"));
                        }
                        // The strip gets the refilled list and is restarted after each response.
                        broadcastView.setData(broadcastDatum);
                        broadcastView.startShowData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                mActivity.onNetError(1);
            }
        });
    }

    void setScrollViewAbout() {
        // Pull-down is routed to refreshTask and pull-up to loadMoreTask.
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterLoadListener(this);
        // 设置进度条的样式
        mRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    public void loadMoreTask() {
        // get() only sleeps for one second; the page check and the request happen in update().
        AbTask mAbTask = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            @Override
            public void update() {
                // A currentPage past totalPage means every known page is loaded, so only a toast
                // is shown.
                if (currentPage > totalPage) {
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mRefreshView.onFooterLoadFinish();
                } else {
                    getClaimListMsg();
                    // The footer indicator is closed right after the request is issued; new rows
                    // appear later when onSuccess runs.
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

    public void refreshTask() {
        AbTask mAbTask = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            @Override
            public void update() {
                // Clearing and resetting to page 1 before the request makes a refresh replace the
                // list rather than append to it.
                if (claimList != null) {
                    claimList.clear();
                    adapter.notifyDataSetChanged();
                }
                currentPage = 1;
                getClaimListMsg();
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
