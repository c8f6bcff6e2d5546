/*
 * Shows a paged list of saved codes fetched from a remote API, with pull-to-refresh and separate
 * layouts for the list, a network error and an empty result. Every load goes through getLabelData,
 * which posts the current page number and appends the parsed items to the list shared with the
 * adapter. A successful parse posts a message to GHandler, which refreshes the adapter and
 * advances currentPage. A header pull restarts at page 1; a footer pull fetches the next page
 * while currentPage does not exceed totalPages. Asynchronous callbacks return early once the
 * fragment's view is gone.
 */
package com.obbezo.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.obbezo.R;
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

public class SaveCodeGetedFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    SaveCodeBoxListviewModel saveCodeBoxListviewModel;
    SaveCodeBoxAdapter adapter;
    /**
     * The adapter receives this same instance, so items added or cleared here show on screen only
     * after notifyDataSetChanged.
     */
    List<SaveCodeBoxListviewModel> list = new ArrayList<>();
    @Bind(R.id.save_code_box_listview)
    ListView saveCodeBoxListview;
    @Bind(R.id.mPullRefreshView)
    AbPullToRefreshView mRefreshView;
    @Bind(R.id.ll_normal)
    LinearLayout llNormal;
    @Bind(R.id.btn_refresh)
    Button btnRefresh;
    @Bind(R.id.fl_Fail)
    FrameLayout flNetError;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.rl_empty)
    RelativeLayout rlEmpty;

    AbHttpUtil mAbHttpUtil;
    GHandler gHandler = new GHandler();
    private boolean isRefreshing;
    private View view;

    /**
     * currentPage is the next page to request and moves forward only in GHandler after a
     * successful page. totalPages starts at 10 until a response replaces it with the server's
     * totalpage value.
     */
    private int currentPage = 1, totalPages = 10;
    SaveGetUserMsg userMsg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept so that isDataGetSuccess can recolour its background.
        view = inflater.inflate(R.layout.fragment_save_code_geted, container, false);
        ButterKnife.bind(this, view);
        // The adapter must exist before refresh() below, because a page-1 load calls
        // notifyDataSetChanged on it.
        adapter = new SaveCodeBoxAdapter(getActivity(), list);
        saveCodeBoxListview.setAdapter(adapter);

        userMsg=new SaveGetUserMsg(getContext());

        mAbHttpUtil = AbHttpUtil.getInstance(getContext());
        mAbHttpUtil.setTimeout(5000);

        setScrollViewAbout();
        refresh();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the network and task callbacks check
        // getView() before touching any view.
        ButterKnife.unbind(this);
    }

    void setScrollViewAbout() {
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterLoadListener(this);
        mRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    /**
     * Waits about one second in get(), then update() decides whether to fetch more. With
     * totalPages 3, pages 1 to 3 succeed and leave currentPage at 4; the next pull finds 4 > 3,
     * shows the no-more-data toast and only closes the footer.
     */
    public void loadMoreTask() {
        AbTask mAbTask = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            @Override
            public void update() {
                if (getView() == null) {
                    return;
                }
                if (currentPage <= totalPages) {
                    // getLabelData only starts an asynchronous request, so this notify runs before
                    // the new items arrive; GHandler notifies again once they are appended. The
                    // footer spinner closes without waiting for the request.
                    getLabelData(0);
                    adapter.notifyDataSetChanged();
                    mRefreshView.onFooterLoadFinish();
                } else {
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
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
                if (getView() == null) {
                    return;
                }
                if (list != null) {
                    list.clear();
                }
                // Resetting currentPage before getLabelData makes it clear the list again and
                // treat the result as a first-page load, which sets the normal or error layout.
                currentPage = 1;
                getLabelData(0);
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

    /**
     * Switches between the list on a white background and the error frame on a light grey one.
     * Callers pass false only for page-1 failures, so a failing later page keeps the items already
     * shown.
     */
    public void isDataGetSuccess(boolean flag) {
        isRefreshing = false;
        if (flag) {
            view.setBackground(new ColorDrawable(Color.WHITE));
            llNormal.setVisibility(View.VISIBLE);
            flNetError.setVisibility(View.GONE);
        } else {
            view.setBackground(new ColorDrawable(Color.rgb(245, 245, 245)));
            flNetError.setVisibility(View.VISIBLE);
            llNormal.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        isRefreshing = true;
        currentPage = 1;
        getLabelData(0);
    }

    /**
     * codeType is sent as the type parameter; every caller here passes 0. A page-1 call empties
     * the list first, so its results replace the old items; later pages are appended.
     */
    public void getLabelData(int codeType) {
        if (currentPage == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        AbRequestParams params = new AbRequestParams();

        // For page 2 this holds currentpage=2 together with the user id, device id and phone
        // model, joined as a query string before encoding.
        String pureParams = "yunyoutype=0504" +
                "&userid=" + userMsg.getUserId() +
                "&type=" + codeType +
                "&currentpage=" + currentPage +
                "&udid=" + DeviceUtils.getDeviceId(getActivity()) +
                "&device=" + DeviceUtils.getPhoneModel();

        // all request parameters travel Base64-encoded under a single "key" field
        String value = Base64Utils.base64Encode(pureParams);
        params.put("key", value);

        mAbHttpUtil.post("http://api.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The response may arrive after the view was destroyed; returning here keeps the
                // nulled views from being used.
                if (getView() == null) {
                    return;
                }
                try {
                    JSONObject main = new JSONObject(content);
                    // status must be the string "1". Any other value, or a missing key that throws
                    // JSONException, counts as a failed load.
                    if (main.getString("status").equals("1")) {
                        JSONObject data = main.getJSONObject("data");
                        totalPages = Integer.parseInt(data.getString("totalpage"));

                        JSONArray productArray = data.getJSONArray("productarray");
                        // Each element becomes one model. A missing field in an element throws and
                        // ends the loop, and the elements read before it stay in the list.
                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject object = productArray.getJSONObject(i);
                            saveCodeBoxListviewModel = new SaveCodeBoxListviewModel();
                            saveCodeBoxListviewModel.setIconPath(object.getString("imgurl"));
                            saveCodeBoxListviewModel.setGameName(object.getString("name"));
                            saveCodeBoxListviewModel.setGiftType(object.getString("desc"));
                            saveCodeBoxListviewModel.setDateStart(object.getString("starttime"));
                            saveCodeBoxListviewModel.setDateEnd(object.getString("endtime"));
                            saveCodeBoxListviewModel.setCode(object.getString("code"));
                            list.add(saveCodeBoxListviewModel);
                        }

                        Message msg = new Message();
                        msg.what = 1;

                        gHandler.sendMessage(msg);
                    } else {
                        ToastUtils.toast(getActivity(), main.getString("msg"));
                        if (currentPage == 1) {
                            isDataGetSuccess(false);
                        }
                    }

                    // Runs after either status branch: an empty list shows the empty layout and
                    // hides both the list and the error frame.
                    if(list.size()==0){
                        rlEmpty.setVisibility(View.VISIBLE);
                        llNormal.setVisibility(View.GONE);
                        flNetError.setVisibility(View.GONE);
                    } else {
                        rlEmpty.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (currentPage == 1) {
                        isDataGetSuccess(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (getView() == null) {
                    return;
                }
                // On a later page a transport failure only shows this toast, and the current list
                // and layout stay as they are.
                AbToastUtil.showToast(getContext(), error.getMessage());
                if (currentPage == 1) {
                    isDataGetSuccess(false);
                }
            }
        });
    }

    class GHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (list != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (currentPage == 1) {
                            isDataGetSuccess(false);
                        }
                    }

                    // A first-page success switches to the list layout. The increment that follows
                    // makes the next footer load request the next page; for example, finishing
                    // page 1 leaves currentPage at 2.
                    if (currentPage == 1) {
                        isDataGetSuccess(true);
                    }
                    currentPage++;

                    break;
                default:
                    break;
            }
        }
    }
}
