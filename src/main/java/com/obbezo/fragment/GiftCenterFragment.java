/*
 * Shows a gift center screen with a top banner and two grids of gift entries, filled from one POST
 * request whose response holds an exclusive array and an activation-code array. getGiftData parses
 * both arrays into the two lists that the grid adapters wrap, then queues one handler message per
 * grid. GHandler resizes that grid to its row count, refreshes its adapter, shows the normal
 * content and scrolls to the top. A failed request, a status other than "1" or any parse error
 * shows the error page instead, whose refresh button clears both lists and requests again. Tapping
 * a grid item fetches that game's details and opens the details screen.
 */
package com.obbezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbToastUtil;
import com.obbezo.R;
import com.obbezo.activity.ExclusiveGiftListActivity;
import com.obbezo.activity.GameDetailsActivity;
import com.obbezo.activity.GiftCenterActivity;
import com.obbezo.adapter.GiftCenterGiftGridviewAdapter;
import com.obbezo.model.ApkModel;
import com.obbezo.model.GiftCenterGiftGridviewModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Shown when getGiftData starts and cancelled by either onSuccess or onFailure of the request.
     */
    LoadingDialog dialog;
    private WindowManager windowManager;
    private GiftCenterActivity mActivity;
    /**
     * Set by a refresh tap and cleared again at the start of refresh, before the request is sent.
     */
    private boolean isRefreshing;
    AbHttpUtil mAbHttpUtil;
    ImageView topImg;
    RelativeLayout exclusiveLayout, codeLayout;
    GridView exclusiveGridView, codeGridview;
    /**
     * Holds only the entry most recently built while parsing; each parsed element gets a new
     * instance before it is added to a list.
     */
    GiftCenterGiftGridviewModel model;
    /**
     * Both lists are created once and never reassigned, because the adapters built in onCreateView
     * keep these same objects; parsing only appends, so callers clear them before each request to
     * avoid duplicate entries.
     */
    List<GiftCenterGiftGridviewModel> exclusiveList = new ArrayList<GiftCenterGiftGridviewModel>(); //独家礼包
    List<GiftCenterGiftGridviewModel> codeList = new ArrayList<GiftCenterGiftGridviewModel>();  //激活码礼包
    GiftCenterGiftGridviewAdapter exclusiveAdapter, codeAdapter;
    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that builds the fragment.
     */
    GHandler handler = new GHandler();
    private ScrollView scrollView;
    /**
     * what 0 refreshes the exclusive grid and 1 the code grid; any other value only switches to
     * normal content and scrolls up.
     */
    class GHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the first grid message to arrive already hides the error
            // page.
            isDataGetSuccess(true);
            switch (msg.what) {
                case 0:
                    if (exclusiveList != null) {
                        // The height is computed from the adapter's item count, so the list must
                        // already be filled when this message is handled.
                        setListViewHeightBasedOnChildren(exclusiveGridView);
                        exclusiveAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (codeList != null) {
                        setListViewHeightBasedOnChildren(codeGridview);
                        codeAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            // Resets the scroll position after each grid changes size.
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GiftCenterActivity, or this cast throws ClassCastException; its
        // window manager is later used to read the screen width for the banner.
        mActivity = (GiftCenterActivity) getActivity();
        windowManager = mActivity.getWindowManager();
    }
    private LinearLayout llNormal;
    private FrameLayout flNetError;
    private Button btnRefresh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_gift_center, null);
        llNormal = (LinearLayout) view.findViewById(R.id.ll_normal);
        flNetError = (FrameLayout) view.findViewById(R.id.fl_Fail);
        btnRefresh = (Button) view.findViewById(R.id.btn_refresh);
        // The refresh button sits on the error page and is handled by onClick below.
        btnRefresh.setOnClickListener(this);
        topImg = (ImageView) view.findViewById(R.id.gift_center_top_img);
        exclusiveLayout = (RelativeLayout) view.findViewById(R.id.gift_center_dujia_layout);
        exclusiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ExclusiveGiftListActivity.class);
                // giftLabel 1 marks the exclusive section; the code section below passes 2 to the
                // same activity.
                intent.putExtra("giftLabel", 1);
                startActivity(intent);
            }
        });
        codeLayout = (RelativeLayout) view.findViewById(R.id.gift_center_code_layout);
        codeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ExclusiveGiftListActivity.class);
                intent.putExtra("giftLabel", 2);
                startActivity(intent);
            }
        });
        exclusiveGridView = (GridView) view.findViewById(R.id.gift_center_gift_gridview);
        codeGridview = (GridView) view.findViewById(R.id.gift_center_code_gridview);
        // Each adapter wraps the list object itself, so later adds followed by
        // notifyDataSetChanged update the grid without a new adapter.
        exclusiveAdapter = new GiftCenterGiftGridviewAdapter(mActivity, exclusiveList);
        exclusiveGridView.setAdapter(exclusiveAdapter);
        codeAdapter = new GiftCenterGiftGridviewAdapter(mActivity, codeList);
        codeGridview.setAdapter(codeAdapter);
        mAbHttpUtil = AbHttpUtil.getInstance(getContext());
        mAbHttpUtil.setTimeout(5000);
        dialog = new LoadingDialog(getContext());
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // The lists are fields and outlive the view, so they can still hold entries from an
        // earlier onCreateView; clearing them keeps getGiftData from appending duplicates.
        if (exclusiveList != null) {
            exclusiveList.clear();
        }
        if (codeList != null) {
            codeList.clear();
        }
        // Sent only after the adapters, dialog and scroll view exist, since the response callbacks
        // use all of them.
        getGiftData();

        exclusiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, and that item's game id is
                // what getInfo sends as proid.
                getInfo(exclusiveList.get(position).getGameId());
            }
        });
        codeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getInfo(codeList.get(position).getGameId());
            }
        });
        scrollView.scrollTo(0, 0);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // A second tap is ignored only while this flag is true, and refresh clears it at
                // once.
                if (!isRefreshing) {
                    isRefreshing = true;
                    refresh();
                }
                break;
        }
    }

    private void refresh() {
        // Cleared before the lists are emptied and the request is sent, so the guard in onClick
        // covers only this synchronous call.
        isRefreshing = false;
        exclusiveList.clear();
        codeList.clear();
        getGiftData();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Returns to the top whenever the fragment is shown again after being hidden.
        if (!hidden) {
            scrollView.scrollTo(0, 0);
        }
    }

    //根据条目数设置GridView高度，每行三个，每行110dp
    void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int cols = 3;
        int totalHeight = 0;
        // Adds one row for each started group of three: 7 items give i = 0, 3, 6, so three rows of
        // 110dp; an empty adapter gives height 0.
        for (int i = 0; listAdapter.getCount() > i; i += cols) {
            // Converted to pixels per row because LayoutParams.height is measured in pixels.
            totalHeight += UIUtils.dip2px(mActivity, 110);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    //获取礼包中心数据
    void getGiftData() {
        // Appends to both lists without clearing them, so every caller clears first; the dialog
        // stays up until onSuccess or onFailure cancels it.
        dialog.show();
        AbRequestParams params = new AbRequestParams();
        // userid is left empty here; the whole query string is Base64-encoded and sent as the
        // single "key" parameter.
        String key = Base64Utils.base64Encode("yunyoutype=0501&userid=" + "&udid=" + DeviceUtils.getDeviceId(getActivity()) + "&device=" + DeviceUtils.getPhoneModel());
        params.put("key", key);
        mAbHttpUtil.post("http://api.gameapp.example/", params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.cancel();
                try {
                    JSONObject contentObject = new JSONObject(content);
                    // Any status other than "1" shows the error page and leaves both lists
                    // untouched.
                    if (contentObject.getString("status").equals("1")) {
                        JSONObject dataObject = contentObject.getJSONObject("data");
                        String topImgUrl = dataObject.getString("imgurl");
                        topImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The size argument is half the screen width less 60 pixels: a 1080-pixel
                        // display gives (1080 - 60) / 2 = 510.
                        int width = windowManager.getDefaultDisplay().getWidth();
                        AbImageLoader.getInstance(mActivity).display(topImg, topImgUrl, -1, (width - 60) / 2);
                        //独家礼包
                        JSONArray exclusiveGift = dataObject.getJSONArray("packagetarray");
                        // Each element must have proid, gameid, imgurl, name and desc; a missing
                        // key throws JSONException, jumps to the catch block and leaves the
                        // entries added so far in the list.
                        for (int i = 0; i < exclusiveGift.length(); i++) {
                            JSONObject exclusiveObject = exclusiveGift.getJSONObject(i);
                            model = new GiftCenterGiftGridviewModel();
                            model.setGiftId(exclusiveObject.getString("proid"));  //ID
                            model.setGameId(exclusiveObject.getString("gameid"));
                            model.setImgUrl(exclusiveObject.getString("imgurl"));
                            model.setGameName(exclusiveObject.getString("name"));
                            model.setGiftType(exclusiveObject.getString("desc"));
                            exclusiveList.add(model);
                        }
                        // Message 0 is queued before the code array is read. If reading that array
                        // throws, the catch block takes message 0 back, so the error page it shows
                        // stays.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);

                        //激活码礼包
                        JSONArray codeArray = dataObject.getJSONArray("activationcodearray");
                        for (int i = 0; i < codeArray.length(); i++) {
                            JSONObject codeObject = codeArray.getJSONObject(i);
                            model = new GiftCenterGiftGridviewModel();
                            model.setGiftId(codeObject.getString("proid"));
                            model.setGameId(codeObject.getString("gameid"));
                            model.setImgUrl(codeObject.getString("imgurl"));
                            model.setGameName(codeObject.getString("name"));
                            model.setGiftType(codeObject.getString("desc"));
                            codeList.add(model);
                        }
                        Message msg1 = new Message();
                        msg1.what = 1;
                        // Queued only when every element of the code array parsed.
                        handler.sendMessage(msg1);
                    } else {
                        isDataGetSuccess(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.removeMessages(0);
                    isDataGetSuccess(false);
                }
                // Runs after both the success and the error branch so the screen starts at the
                // top.
                scrollView.scrollTo(0, 0);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // error must be non-null here, since its message is read directly for the toast.
                AbToastUtil.showToast(getContext(), error.getMessage());
                isDataGetSuccess(false);
                dialog.cancel();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 切换正常内容与网络错误页面
     *
     * @param isDataLoadingSuccess
     */
    public void isDataGetSuccess(boolean isDataLoadingSuccess) {
        // Exactly one of the two containers is visible after each call.
        if (isDataLoadingSuccess) {
            llNormal.setVisibility(View.VISIBLE);
            flNetError.setVisibility(View.GONE);
        } else {
            flNetError.setVisibility(View.VISIBLE);
            llNormal.setVisibility(View.GONE);
        }
    }

    private void getInfo(final String proid) {
        // A null or empty id shows a toast and sends no request.
        if (TextUtils.isEmpty(proid)) {
            ToastUtils.toast(getActivity(), "获取游戏信息失败");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("yunyoutype", "0202");
        // A missing saved user id is sent as an empty string.
        if (TextUtils.isEmpty(new SaveGetUserMsg(getActivity()).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(getActivity()).getUserId());
        }
        // The game id from the grid is sent under proid, and type is fixed at 0.
        map.put("proid", proid);
        map.put("type", "0");
        new MyHttpUtils(getActivity()).post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Any status other than "1" ends in the same failure toast as a parse error.
                    if (!"1".equals(jsonObject.getString("status"))) {
                        onFinish(false, "获取游戏信息失败");
                    } else {
                        // Reads data.commoninfo; the icon URL comes from the "imurl" key and the
                        // download URL from "loadurl".
                        jsonObject = jsonObject.getJSONObject("data").getJSONObject("commoninfo");
                        ApkModel apkInfo = new ApkModel();
                        apkInfo.setName(jsonObject.getString("name"));
                        apkInfo.setIconUrl(jsonObject.getString("imurl"));
                        apkInfo.setUrl(jsonObject.getString("loadurl"));
                        Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
                        // The id sent as proid is passed on as gameId, with detailLabelNum fixed
                        // at 1.
                        intent.putExtra("gameId", proid);
                        intent.putExtra("detailLabelNum", 1);
                        intent.putExtra("apk", apkInfo);
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    onFinish(false, "获取游戏信息失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // error must be non-null, since its message is shown directly.
                onFinish(false, error.getMessage());
            }

            // Called only with false in this listener, so each call shows its message as a toast.
            public void onFinish(boolean isSucc, String errMsg) {
                if (!isSucc) {
                    ToastUtils.toast(getActivity(), errMsg);
                }
            }
        });
    }

}
