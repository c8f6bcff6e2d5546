/*
 * Drives the home tab: it posts a "0101" request and fills a looping banner pager, a row of
 * function cells, three weekly-top slots, up to three daily recommendations and a hot-game list
 * from the reply. The raw JSON of each reply whose status is not 0 is cached in shared
 * preferences. A failed or rejected request falls back to that cache, or to the error panel when
 * the cache is empty. Pull-down goes through refresh(), which resets paging and reloads
 * everything, while pull-up posts "0102" requests one page at a time and appends the rows through
 * setLlHotGame. Taps on games post "0202" requests whose download URL leads to a details screen,
 * an external view intent or a DownloadManager task. Alongside this it checks for an app update
 * with "1102", asks for permissions and shows a gift dialog when no user id is stored.
 */
package com.obbezo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.obbezo.R;
import com.obbezo.bean.Yunyoutype0101;
import com.obbezo.bean.Yunyoutype0102;
import com.obbezo.bean.Yunyoutype1102;
import com.obbezo.event.MessageEvent;
import com.obbezo.global.MyApplication;
import com.obbezo.model.ApkModel;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.okserver.listener.DownloadListener;
import com.obbezo.util.ApkUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.LogUtils;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.PackageUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.SharedPreferencesUtils;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.GiftDialog;
import com.obbezo.widget.VersionUpdateDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for header refresh, footer load, the search, reload and
 * download-manager clicks, and the EasyPermissions callbacks. The parsed response fields are read
 * later by click handlers and by the pager, so each view that uses them only works once the
 * matching request has filled them.
 */
public class Tab1Activity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "Tab1Activity";
    /**
     * 上拉的页数
     */
    private int currentPage = 1;
    /**
     * 上拉加载的总页数
     */
    private int totalPage = 0;
    /**
     * 最后一个界面有多少数据
     */
    private int lastPageSize;
    /**
     * Set to this instance in onCreate so it can be reached statically; onDestroy does not reset
     * it.
     */
    public static Tab1Activity mActivity;
    /**
     * 下载监听器
     */
    private MyListener listener;

    /**
     * Reassigned to each daily-recommend cell's download label as the cells are built, so after
     * setLlDailyRecommend it points at the last cell. Clicks are attached per cell, not through
     * this field.
     */
    private TextView tvDownload;

    /**
     * Reassigned to each hot-game row's download label while rows are built, so it ends up
     * pointing at the most recently added row.
     */
    private TextView tvListDownload;

    /**
     * The three weekly-top slots are used by index through the arrays built in setWeekTop, so
     * suffixes 1 to 3 map to toparray entries 0 to 2.
     */
    private TextView tvRecyclePercent1;
    private TextView tvRecyclePercent2;
    private TextView tvRecyclePercent3;
    private TextView tvRecycleType1;
    private TextView tvRecycleType2;
    private TextView tvRecycleType3;
    private TextView tvGameType1;
    private TextView tvGameType2;
    private TextView tvGameType3;
    private TextView tvDownloadCount1;
    private TextView tvDownloadCount2;
    private TextView tvDownloadCount3;
    /**
     * 下载管理器
     */
    private DownloadManager downloadManager;

    /**
     * 搜索框
     */
    private LinearLayout llSearch;

    /**
     * 轮播栏
     */
    private ViewPager viewPager;
    /**
     * 轮播栏底部的原点
     */
    private LinearLayout llDotGroup;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the banner. ACTION_UP compares against
     * them to tell a tap (under 5 px on both axes) from a swipe.
     */
    private float viewPagerDownX;
    private float viewPagerDownY;
    /**
     * 网络访问库
     */
    private AbHttpUtil mAbHttpUtil;
    /**
     * gson解析库
     */
    private Gson mGson;
    /**
     * 视图加载框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 我的app
     */
    private MyApplication mApplication;
    /**
     * 自制的网络访问库
     */
    private MyHttpUtils mHttpUtils;
    /**
     * 自定图片加载库
     */
    private AbImageLoader mImageLoader;

    /**
     * 网络数据 轮播栏下的功能图标
     */
    private LinearLayout llFunction;

    /**
     * 网络数据 每日推荐
     */
    private LinearLayout llDailyRecommend;

    /**
     * 网络数据 热门游戏
     */
    private LinearLayout llHotGame;

    /**
     * 刷新加载布局
     */
    private AbPullToRefreshView refreshView;

    /**
     * ViewPager适配器
     */
    private MyPagerAdapter mPagerAdapter;

    /**
     * 网络数据成功的界面
     */
    private LinearLayout llNormal;

    /**
     * 网络数据异常的界面
     */
    private FrameLayout flAbnormal;

    /**
     * 重新加载按钮
     */
    private Button btnRefresh;

    /**
     * Latest parsed "0101" home response, from the network or from the cached JSON. The pager
     * adapter, dot indicator, banner taps, weekly-top clicks and the first page of hot games all
     * read it.
     */
    private Yunyoutype0101 yunyoutype0101;
    /**
     * Latest "0102" page fetched by loadMore; setLlHotGame reads its productarray for every page
     * after the first.
     */
    private Yunyoutype0102 yunyoutype0102;
    /**
     * Parsed "1102" update response; update() hands it to VersionUpdateDialog.
     */
    private Yunyoutype1102 yunyoutype1102;

    /**
     * 本周排行Top1
     */
    private RelativeLayout rlWeekTop1;
    private ImageView ivWeekTop1;

    /**
     * 本周排行Top2
     */
    private RelativeLayout rlWeekTop2;
    private ImageView ivWeekTop2;

    /**
     * 本周排行Top3
     */
    private RelativeLayout rlWeekTop3;
    private ImageView ivWeekTop3;

    /**
     * 热门游戏的列表
     */
    private ArrayList<Yunyoutype0101.HotGame> mHotGameList;

    /**
     * 是否正在刷新
     */
    private boolean isRefreshing;

    /**
     * Auto-advances the banner one page every 5000 ms. Each message schedules the next, so the
     * loop runs until removeCallbacksAndMessages(null) is called (on touch-down and before each
     * restart in handleData). The adapter reports 1000 times the banner count and handleData
     * starts in the middle, so forward steps have hundreds of laps of room: with 4 banners the
     * count is 4000 and the start is 2000.
     */
    private Handler viewPagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentItem = viewPager.getCurrentItem();
            currentItem++;
            viewPager.setCurrentItem(currentItem);
            // Re-posting here is what keeps the carousel moving; without it the banner would
            // advance only once per restart.
            viewPagerHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    /**
     * Creates the helpers that every request, image load and loading dialog use. It must run
     * before getDataFromServer, whose onStart shows mLoadingDialog. The shared AbHttpUtil instance
     * gets a 5000 ms timeout.
     */
    private void initUtils() {
        mApplication = (MyApplication) getApplication();
        mHttpUtils = new MyHttpUtils(this);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(5000);
        mImageLoader = AbImageLoader.getInstance(this);
        mGson = new Gson();
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * Binds every view field from activity_tab1. All later setup dereferences these fields, so
     * this must follow setContentView.
     */
    private void findView() {
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        llDotGroup = (LinearLayout) findViewById(R.id.ll_dotGroup);
        llFunction = (LinearLayout) findViewById(R.id.ll_function);

        rlWeekTop1 = (RelativeLayout) findViewById(R.id.rl_weekTop1);
        ivWeekTop1 = (ImageView) findViewById(R.id.iv_weekTop1);
        tvRecyclePercent1 = (TextView) findViewById(R.id.tv_recyclePercent1);
        tvRecycleType1 = (TextView) findViewById(R.id.tv_recycleType1);
        tvGameType1 = (TextView) findViewById(R.id.tv_gameType1);
        tvDownloadCount1 = (TextView) findViewById(R.id.tv_downloadCount1);

        rlWeekTop2 = (RelativeLayout) findViewById(R.id.rl_weekTop2);
        ivWeekTop2 = (ImageView) findViewById(R.id.iv_weekTop2);
        tvRecyclePercent2 = (TextView) findViewById(R.id.tv_recyclePercent2);
        tvRecycleType2 = (TextView) findViewById(R.id.tv_recycleType2);
        tvGameType2 = (TextView) findViewById(R.id.tv_gameType2);
        tvDownloadCount2 = (TextView) findViewById(R.id.tv_downloadCount2);

        rlWeekTop3 = (RelativeLayout) findViewById(R.id.rl_weekTop3);
        ivWeekTop3 = (ImageView) findViewById(R.id.iv_weekTop3);
        tvRecyclePercent3 = (TextView) findViewById(R.id.tv_recyclePercent3);
        tvRecycleType3 = (TextView) findViewById(R.id.tv_recycleType3);
        tvGameType3 = (TextView) findViewById(R.id.tv_gameType3);
        tvDownloadCount3 = (TextView) findViewById(R.id.tv_downloadCount3);

        llDailyRecommend = (LinearLayout) findViewById(R.id.ll_dailyRecommend);
        llHotGame = (LinearLayout) findViewById(R.id.ll_hotGame);
        refreshView = (AbPullToRefreshView) findViewById(R.id.refreshView);
        llNormal = (LinearLayout) findViewById(R.id.ll_normal);
        flAbnormal = (FrameLayout) findViewById(R.id.fl_abnormal);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab1);
        mActivity = this;
        // Order matters here. Helpers and views must exist before the listeners, the refresh view
        // and the pager are configured. The adapter must be installed before getDataFromServer's
        // response calls notifyDataSetChanged on it.
        initUtils();
        findView();
        setOnEventHappenedListener();
        setRefreshView();
        setViewPager();
        getDataFromServer();
        // Runs the version check alongside the home request; the two callbacks do not depend on
        // each other.
        checkUpdate("");
        // Asks for storage, phone-state and camera permissions if any is missing; the outcome
        // comes back through onRequestPermissionsResult.
        permissionTask();

        // Tasks come from the DownloadManager that DownloadService holds. Files go under game_apk
        // in external storage, and the manager's thread pool gets a core size of 3.
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/game_apk/");
        downloadManager.getThreadPool().setCorePoolSize(3);

        listener = new MyListener();
        if (downloadInfo != null) {
            downloadInfo.setListener(listener);
            refreshUi(downloadInfo);
        }


        // When the stored user id is empty, showGiftDialog offers a path to RegisterActivity.
        if (new SaveGetUserMsg(mActivity).getUserId().equals("")) {
            showGiftDialog();
        }
    }

    /**
     * Handles the three views registered in setOnEventHappenedListener: the error panel's reload
     * button, the search bar and the download-manager icon.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_refresh:
                refresh();
                break;
            case R.id.ll_search:
                intent = new Intent(this, SearchListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_downloadActivity:
                startActivity(new Intent(this, DownloadManagerActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the hot-game list and its views, resets paging and re-requests the home data, guarded
     * by isRefreshing so that a second call during a load does not start another. isRefreshing is
     * cleared in getDataFromServerSuccess, which every success and failure path of the home
     * request reaches.
     */
    private void refresh() {
        if (!isRefreshing) {
            isRefreshing = true;
            if (mHotGameList != null && mHotGameList.size() > 0) {
                mHotGameList.clear();
            }
            llHotGame.removeAllViews();
            // Paging goes back to page 1 with total 0, the state that setLlHotGame treats as "use
            // hotgamearray from the home response".
            currentPage = 1;
            totalPage = 0;
            lastPageSize = 0;
            getDataFromServer();
        } else {
            // A pull that arrives while a refresh is already running must still close the header
            // spinner; otherwise the pull view would stay in its refreshing state.
            if (isPullToRefresh) {
                isPullToRefresh = false;
                ToastUtils.toast(this, "正在刷新");
                refreshView.onHeaderRefreshFinish();
            }
        }
    }

    /**
     * Double-back-to-exit flag. The first back press sets it and shows a toast, and the second
     * calls through to finish. onResume clears it, so a press after leaving and returning starts
     * over.
     */
    private boolean isExit = false;

    @Override
    protected void onResume() {
        super.onResume();
        isExit = false;
        // Repaints the last task record that downloadApk looked up, if there is one.
        if (downloadInfo != null) {
            refreshUi(downloadInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadInfo != null) {
            downloadInfo.removeListener();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            ToastUtils.toast(this, "再按一次退出程序");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 本次刷新是否由下拉刷新触发
     */
    private boolean isPullToRefresh;

    /**
     * Registers this activity for header and footer callbacks and gives both spinners the same
     * circular drawable.
     */
    private void setRefreshView() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMore();
    }

    /**
     * Runs refresh() from the update() callback of an AbTask item; get() is left empty.
     * isPullToRefresh is set first so that getDataFromServerSuccess, or the busy branch of
     * refresh, knows to finish the header and show a toast.
     */
    public void refreshTask() {
        AbTask mAbTask = AbTask.newInstance();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListener() {
            @Override
            public void update() {
                isPullToRefresh = true;
                refresh();
            }

            @Override
            public void get() {
            }
        });
        mAbTask.execute(item);
    }

    /**
     * Fetches the next hot-game page with a "0102" request. totalPage stays 0 until a page reply
     * arrives, so the first pull always asks for page 2. After that, with totalPage 3 and
     * currentPage 3, the guard stops before any request is sent. currentPage is raised before
     * sending and rolled back on every failure path, so a failed page is asked for again on the
     * next pull.
     */
    public void loadMore() {
        if (totalPage != 0 && currentPage + 1 > totalPage) {
            ToastUtils.toast(this, "没有更多数据了");
            refreshView.onFooterLoadFinish();
            return;
        }
        currentPage++;
        Map<String, String> map = new HashMap<String, String>();
        map.put("yunyoutype", "0102");
        map.put("userid", "");
        map.put("currentpage", String.valueOf(currentPage));
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    yunyoutype0102 = mGson.fromJson(result, Yunyoutype0102.class);
                } catch (JsonSyntaxException e) {
                    yunyoutype0102 = null;
                }
                // Parse errors, status 0 and missing data all count as a failure: the page counter
                // is rolled back and the footer is closed.
                if (yunyoutype0102 == null || yunyoutype0102.status == 0 || yunyoutype0102.data == null) {
                    currentPage--;
                    ToastUtils.toast(Tab1Activity.this, "加载失败");
                    refreshView.onFooterLoadFinish();
                } else {
                    // totalPage is taken from every page reply, so the server can change it
                    // between pages.
                    totalPage = yunyoutype0102.data.totalpage;
                    // When currentPage is past totalPage, currentPage keeps its raised value. The
                    // next pull's check (currentPage + 1 > totalPage) then stops without sending a
                    // request.
                    if (yunyoutype0102.data.productarray == null || yunyoutype0102.data.productarray.size() == 0 || currentPage > totalPage) {
                        ToastUtils.toast(Tab1Activity.this, "没有更多数据了");
                        refreshView.onFooterLoadFinish();
                        return;
                    }
                    lastPageSize = yunyoutype0102.data.productarray.size();
                    // Passes true so setLlHotGame appends the page's rows, closes the footer and
                    // shows a success toast.
                    setLlHotGame(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                currentPage--;
                ToastUtils.toast(Tab1Activity.this, "加载失败");
                refreshView.onFooterLoadFinish();
            }
        });
    }

    /**
     * Installs the banner adapter and two listeners. The touch listener pauses auto-scroll and
     * turns short taps into navigation. The page listener redraws the dot indicator.
     */
    private void setViewPager() {
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewPagerDownX = event.getRawX();
                        viewPagerDownY = event.getRawY();
                        // Stops the auto-advance while a finger is down; ACTION_UP posts it again.
                        viewPagerHandler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up within 5 raw pixels of the down point on both axes counts as a
                        // tap. The getCount check guarantees a non-empty bannerarray, so the
                        // modulo below never divides by zero, for example before any data has
                        // loaded.
                        if (mPagerAdapter.getCount() > 0 && Math.abs(event.getRawX() - viewPagerDownX) < 5 && Math.abs(event.getRawY() - viewPagerDownY) < 5) {
                            // Maps the virtual page to a real banner: with 4 banners, item 2001
                            // gives 2001 % 4 = 1.
                            final int position = viewPager.getCurrentItem() % yunyoutype0101.data.bannerarray.size();
                            // A gameid of "0" opens Tab1GalleryDetails with the banner's title and
                            // url; any other id goes through jumpDetail.
                            if (yunyoutype0101.data.bannerarray.get(position).gameid.equals("0")) {
                                Intent intent = new Intent(
                                        Tab1Activity.this, Tab1GalleryDetails.class);
                                intent.putExtra("title", yunyoutype0101.data.bannerarray.get(position).title);
                                intent.putExtra("url", yunyoutype0101.data.bannerarray.get(position).url);
                                startActivity(intent);
                            } else {
                                jumpDetail(yunyoutype0101.data.bannerarray.get(position).gameid);
                            }
                        }
                        // Restarts auto-advance after every up, whether it was a tap or a swipe.
                        viewPagerHandler.sendEmptyMessageDelayed(0, 5000);
                        break;
                }
                // Returning false leaves the event to ViewPager, so swiping still works.
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds every dot on each selection: 12x12 px, an 18 px left margin from the
                // second dot on, and the gray image on the real index (position modulo banner
                // count).
                position = position % yunyoutype0101.data.bannerarray.size();
                llDotGroup.removeAllViews();
                for (int i = 0; i < yunyoutype0101.data.bannerarray.size(); i++) {
                    ImageView imageView = new ImageView(Tab1Activity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
                    if (i > 0) {
                        params.setMargins(18, 0, 0, 0);
                    }
                    imageView.setLayoutParams(params);
                    if (i == position) {
                        imageView.setImageResource(R.drawable.indicator_gray_circle);
                    } else {
                        imageView.setImageResource(R.drawable.indicator_white_circle);
                    }
                    llDotGroup.addView(imageView);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Posts the "0101" home request with the stored user id, or an empty one when none is stored.
     * Every outcome ends in getDataFromServerSuccess. A parsed reply with a status other than 0 is
     * cached raw before rendering. Parse errors, status 0 and network failures fall back to the
     * cache.
     */
    private void getDataFromServer() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("yunyoutype", "0101");
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }

        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    yunyoutype0101 = mGson.fromJson(result, Yunyoutype0101.class);
                } catch (JsonSyntaxException e) {
                    yunyoutype0101 = null;
                }
                if (yunyoutype0101 == null || yunyoutype0101.status == 0) {
                    // msg is shown only when parsing worked; otherwise an empty message is passed.
                    getDataFromServerSuccess(false, true, yunyoutype0101 == null ? "" : yunyoutype0101.msg);
                } else {
                    // The raw text is saved before rendering, so the cache holds the newest reply
                    // whose status is not 0.
                    SharedPreferencesUtils.putString(Tab1Activity.this, "Tab1ActivityLocalData", result);
                    getDataFromServerSuccess(true, false, "");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                getDataFromServerSuccess(false, true, throwable.getMessage());
            }
        });
    }

    /**
     * Common end of the home request, for failures as well, when isSuccess is false. It closes the
     * dialog, clears isRefreshing and finishes a pull header if a pull started this. It then shows
     * the normal panel before rendering or falling back; noData swaps the panels back if the cache
     * is empty too.
     */
    private void getDataFromServerSuccess(boolean isSuccess, boolean needGetDataFromLocal, String errMsg) {
        mLoadingDialog.dismiss();
        isRefreshing = false;
        if (isPullToRefresh) {
            isPullToRefresh = false;
            ToastUtils.toast(this, "刷新完成");
            refreshView.onHeaderRefreshFinish();
        }
        llNormal.setVisibility(View.VISIBLE);
        flAbnormal.setVisibility(View.GONE);
        if (isSuccess) {
            handleData(false);
        } else {
            ToastUtils.toast(this, errMsg);
            if (needGetDataFromLocal) {
                getDataFromLocal();
            }
        }
    }

    /**
     * Renders the cached home JSON with isLocalData true, which stops handleData from calling back
     * here. With nothing cached it shows the error panel that holds the reload button.
     */
    private void getDataFromLocal() {
        String json = SharedPreferencesUtils.getString(this, "Tab1ActivityLocalData", "");
        if (!TextUtils.isEmpty(json)) {
            yunyoutype0101 = mGson.fromJson(json, Yunyoutype0101.class);
            handleData(true);
        } else {
            noData();
        }
    }

    private void noData() {
        flAbnormal.setVisibility(View.VISIBLE);
        llNormal.setVisibility(View.GONE);
    }

    /**
     * Renders each section whose array is present and skips null ones, so a partial reply leaves
     * those views as they were. An invalid network result is retried once from the cache; an
     * invalid cached result just returns, because isLocalData true prevents a loop.
     */
    private void handleData(boolean isLocalData) {
        if (yunyoutype0101 == null || yunyoutype0101.status == 0 || yunyoutype0101.data == null) {
            if (!isLocalData) {
                getDataFromLocal();
            }
            return;
        }
        if (yunyoutype0101.data.bannerarray != null) {
            // notifyDataSetChanged makes getCount report 1000 times the banner count. The middle
            // index equals 500 times the banner count, a multiple of it, so the first banner
            // shows, for example item 2000 of 4000 for four banners. The handler is cleared before
            // posting so repeated loads never stack two timers.
            mPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(mPagerAdapter.getCount() / 2);
            viewPagerHandler.removeCallbacksAndMessages(null);
            viewPagerHandler.sendEmptyMessageDelayed(0, 5000);
        }
        if (yunyoutype0101.data.productarray != null) {
            setLlFunction();
        }
        if (yunyoutype0101.data.toparray != null) {
            setWeekTop();
        }
        if (yunyoutype0101.data.recommendgamearray != null) {
            setLlDailyRecommend();
        }
        if (yunyoutype0101.data.hotgamearray != null) {
            setLlHotGame(false);
        }
    }

    /**
     * Builds one equally weighted cell per productarray entry. The click target depends only on
     * position. Position 0 posts a "tab2" MessageEvent on EventBus. Positions 1 to 3 open the
     * open-service list, the game list and the gift center (code 0). Any later position does
     * nothing.
     */
    private void setLlFunction() {
        llFunction.removeAllViews();
        for (int i = 0; i < yunyoutype0101.data.productarray.size(); i++) {
            final View view = View.inflate(this, R.layout.item_ll_function, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(params);

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            mImageLoader.display(imageView, yunyoutype0101.data.productarray.get(i).imgurl);

            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(yunyoutype0101.data.productarray.get(i).name);

            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (finalI) {
                        case 0:
                            EventBus.getDefault().post(new MessageEvent("tab2"));
                            break;
                        case 1: {
                            Intent intent = new Intent(Tab1Activity.this, OpenServiceGameListActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 2: {
                            Intent intent = new Intent(Tab1Activity.this, GameListActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 3: {
                            Intent intent = new Intent(Tab1Activity.this, GiftCenterActivity.class);
                            intent.putExtra("code", 0);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            llFunction.addView(view);
        }
    }

    /**
     * Fills at most three slots from toparray; a shorter list leaves the later slots untouched.
     * The click handlers read toparray when tapped and check its size, so a slot with no entry
     * does nothing.
     */
    private void setWeekTop() {
        ImageView[] ivWeekTopArray = new ImageView[]{ivWeekTop1, ivWeekTop2, ivWeekTop3};
        TextView[] tvRecyclePercentArray = new TextView[]{tvRecyclePercent1, tvRecyclePercent2, tvRecyclePercent3};
        TextView[] tvRecycleTypeArray = new TextView[]{tvRecycleType1, tvRecycleType2, tvRecycleType3};
        TextView[] tvGameTypeArray = new TextView[]{tvGameType1, tvGameType2, tvGameType3};
        TextView[] tvDownloadCountArray = new TextView[]{tvDownloadCount1, tvDownloadCount2, tvDownloadCount3};
        int length = 3;
        if (yunyoutype0101.data.toparray.size() < length) {
            length = yunyoutype0101.data.toparray.size();
        }
        for (int i = 0; i < length; i++) {
            Yunyoutype0101.Top top = yunyoutype0101.data.toparray.get(i);
            mImageLoader.display(ivWeekTopArray[i], top.imgurl);
            tvRecyclePercentArray[i].setText(top.recyclerate);
            tvRecycleTypeArray[i].setText(top.recycledesc);
            tvGameTypeArray[i].setText(top.name);
            tvDownloadCountArray[i].setText(top.downloads + "次下载");
        }

        rlWeekTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yunyoutype0101.data.toparray.size() > 0) {
                    jumpDetail(yunyoutype0101.data.toparray.get(0).proid);
                }
            }
        });
        rlWeekTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yunyoutype0101.data.toparray.size() > 1) {
                    jumpDetail(yunyoutype0101.data.toparray.get(1).proid);
                }
            }
        });
        rlWeekTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yunyoutype0101.data.toparray.size() > 2) {
                    jumpDetail(yunyoutype0101.data.toparray.get(2).proid);
                }
            }
        });
    }

    /**
     * Rebuilds up to three recommendation cells. Tapping the image opens details through
     * jumpDetail, and the download label calls getApkInfo to start an in-app download. The iv_line
     * divider is hidden on the last cell built.
     */
    private void setLlDailyRecommend() {
        llDailyRecommend.removeAllViews();
        int length = 3;
        if (yunyoutype0101.data.recommendgamearray.size() < length) {
            length = yunyoutype0101.data.recommendgamearray.size();
        }
        for (int i = 0; i < length; i++) {
            final View view = View.inflate(this, R.layout.item_ll_daily_recommend, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(params);
            llDailyRecommend.addView(view);

            final Yunyoutype0101.RecommendGame item = yunyoutype0101.data.recommendgamearray.get(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            mImageLoader.display(imageView, item.imgurl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpDetail(item.proid);
                }
            });

            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(item.name);

            tvDownload = (TextView) view.findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApkInfo(item.proid);
                }
            });

            if (i == length - 1) {
                view.findViewById(R.id.iv_line).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Used by the hot-game rows. It posts the same "0202" request as getApkInfo and jumpDetail but
     * hands loadurl to an ACTION_VIEW intent instead of the in-app DownloadManager. An empty
     * loadurl shows a snackbar. No activity able to handle the URL, or any JSON error, shows a
     * toast.
     */
    private void downloadApp(String proid) {
        if (TextUtils.isEmpty(proid)) {
            ToastUtils.toast(this, "获取下载地址失败");
            return;
        }
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("yunyoutype", "0202");
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("proid", proid);
        map.put("type", "0");
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    String status = jsonObj.getString("status");
                    if (!"1".equals(status)) {
                        onFinish(false, "获取下载地址失败");

                    } else {
                        JSONObject jsonData = jsonObj.getJSONObject("data");
                        JSONObject jsoncommoninfo = jsonData.getJSONObject("commoninfo");
                        ApkModel apkModel = new ApkModel();
                        apkModel.setName(jsoncommoninfo.getString("name"));
                        apkModel.setIconUrl(jsoncommoninfo.getString("imurl"));
                        apkModel.setUrl(jsoncommoninfo.getString("loadurl"));
                        if (!TextUtils.isEmpty(apkModel.getUrl())) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkModel.getUrl()));
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.toast(Tab1Activity.this, "获取下载地址失败");
                            }
                        } else {
                            Snackbar.make(llNormal, "该游戏暂时无法下载", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    onFinish(false, "获取下载地址失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                onFinish(false, throwable.getMessage());
            }

            public void onFinish(boolean isSuccess, String errMsg) {
                mLoadingDialog.dismiss();
                if (!isSuccess) {
                    ToastUtils.toast(Tab1Activity.this, errMsg);
                }
            }
        });
    }

    /**
     * 因为上拉加载用到了热门游戏列表 所以把热门游戏添加进热门游戏列表中
     *
     * @param isFooterLoad
     */
    private void setLlHotGame(boolean isFooterLoad) {
        // Appends rows rather than rebuilding them: llHotGame is cleared only by refresh.
        // mHotGameList is cleared on every call and holds only the batch being added. Page 1 with
        // totalPage 0 takes hotgamearray from the home reply, and any later page up to totalPage
        // takes the "0102" productarray.
        if (mHotGameList == null) {
            mHotGameList = new ArrayList<Yunyoutype0101.HotGame>();
        }
        mHotGameList.clear();
        // Example: right after refresh the state is (1, 0), so the home list is used. After a
        // footer load of page 2 with totalPage 5, the "0102" list is used. A currentPage above
        // totalPage would add nothing, but loadMore returns before calling here in that case.
        if (currentPage == 1 && totalPage == 0) {
            mHotGameList.addAll(yunyoutype0101.data.hotgamearray);
        } else if (currentPage < totalPage) {
            mHotGameList.addAll(yunyoutype0102.data.productarray);
        } else if (currentPage == totalPage) {
            mHotGameList.addAll(yunyoutype0102.data.productarray);
        }
        for (int i = 0; i < mHotGameList.size(); i++) {
            View view = View.inflate(this, R.layout.item_ll_hot_game, null);
            llHotGame.addView(view);

            final Yunyoutype0101.HotGame item = mHotGameList.get(i);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mImageLoader.display(ivIcon, item.imgurl);

            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(item.name);

            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            tvType.setText(item.desc);

            tvListDownload = (TextView) view.findViewById(R.id.tv_download);

            TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
            tvSize.setText(item.count);

            TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
            tvCount.setText(item.downloads);

            ImageView ivState = (ImageView) view.findViewById(R.id.iv_state);
            // rankingtype must parse as an integer. 0, 1 and 2 pick the up, normal and down icons;
            // any other number leaves the layout's image.
            switch (Integer.parseInt(item.rankingtype)) {
                case 0:
                    ivState.setImageResource(R.drawable.hot_up_icon);
                    break;
                case 1:
                    ivState.setImageResource(R.drawable.hot_normal);
                    break;
                case 2:
                    ivState.setImageResource(R.drawable.hot_down_icon);
                    break;
            }

            TextView tvDownload = (TextView) view.findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloading from this list needs a stored user id; without one,
                    // LoginActivity opens instead.
                    if (TextUtils.isEmpty(new SaveGetUserMsg(Tab1Activity.this).getUserId())) {
                        Intent intent = new Intent(Tab1Activity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        downloadApp(item.proid);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpDetail(item.proid);
                }
            });

        }
        // Only footer loads close the footer and show a toast; the initial home render passes
        // false.
        if (isFooterLoad) {
            ToastUtils.toast(this, "加载成功");
            refreshView.onFooterLoadFinish();
        }
    }

    /**
     * Scans the installed APK as a zip for an entry whose name starts with
     * META-INF/mch.properties. For each line read, it appends the line to channelName, parses the
     * accumulated text as a fastjson object and passes its promote_account to checkUpdate.
     * Scanning stops at the first entry whose name contains "../" or once the properties entry has
     * been handled. The zip is closed in finally.
     */
    public void initChannelContent(Context context) {
        String channelName = "";
        // 从Context中获取正确的，可读的ApplicationInfo
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("../")) {
                    break;
                }
                if (entryName.startsWith("META-INF/mch.properties")) {
                    if (entry.getSize() > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String line;
                        while ((line = br.readLine()) != null) {
                            channelName += line;
                            com.alibaba.fastjson.JSONObject root = JSON.parseObject(channelName);
                            String promote_account = root.getString("promote_account");
                            checkUpdate(promote_account);
                        }
                        br.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the "1102" request and compares data.version with the installed version code from
     * PackageUtils. Only status 1 with a strictly greater version opens the update dialog:
     * installed 12 with server 13 shows it, server 12 does not.
     */
    private void checkUpdate(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("yunyoutype", "1102");
        map.put("userid", "");
        map.put("promotion", "default");
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                int version = PackageUtils.getVersionCode(Tab1Activity.this);
                Log.i("chi->", content);
                try {
                    yunyoutype1102 = mGson.fromJson(content, Yunyoutype1102.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (yunyoutype1102 != null && yunyoutype1102.status == 1
                        && yunyoutype1102.data != null
                        && yunyoutype1102.data.version > version) {
                    update();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                LogUtils.i("chi->", throwable.getMessage());
            }
        });
    }

    private void update() {
        new VersionUpdateDialog(this, yunyoutype1102).show();
    }


    /**
     * Fakes an endless carousel. getCount reports 1000 copies of the banner list, and
     * instantiateItem maps each position back with modulo, so 4 banners give 4000 pages and
     * position 4005 shows banner 1. getCount returns 0 until the home data has a banner array, so
     * ViewPager does not call instantiateItem before yunyoutype0101 is set.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (yunyoutype0101 == null || yunyoutype0101.data == null || yunyoutype0101.data.bannerarray == null) {
                return 0;
            } else {
                return yunyoutype0101.data.bannerarray.size() * 1000;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            position = position % yunyoutype0101.data.bannerarray.size();
            View rootView = View.inflate(Tab1Activity.this, R.layout.item_view_pager, null);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
            mImageLoader.display(imageView, yunyoutype0101.data.bannerarray.get(position).imgurl);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view built in instantiateItem. A page that comes back is inflated again
            // and reloads its image through mImageLoader.
            container.removeView((View) object);
        }
    }

    /**
     * Routes the three clickable views to onClick; the download-manager icon is looked up here
     * rather than kept in a field.
     */
    private void setOnEventHappenedListener() {
        llSearch.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        findViewById(R.id.iv_downloadActivity).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    @AfterPermissionGranted(1)
    private void permissionTask() {
        // hasPermissions is true only when every listed permission is already granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已有权限
        } else {
            //没有权限
            EasyPermissions.requestPermissions(this, "需要开启权限", 1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "获取权限失败", Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards the system result to EasyPermissions, which dispatches to the granted and denied
     * callbacks and to the annotated permissionTask.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*-----------------------------------------------------------------------*/
    /*下面是有关于下载进度的方法以及OkHttp下载   *//*-----------------------------------------------------------------------*/

    private DownloadInfo downloadInfo;

    /**
     * Resolves a game's download URL with the "0202" request and passes an ApkModel built from
     * commoninfo to downloadApk. An empty id shows a toast and returns before any request. A
     * non-"1" status or a reply missing name, imurl or loadurl shows a toast instead. The outer
     * catch swallows exceptions thrown while the request is built or sent.
     */
    private void getApkInfo(final String id) {
        try {
            if (TextUtils.isEmpty(id)) {
                ToastUtils.toast(this, "获取下载地址失败");
                return;
            }
            final HashMap<String, String> map = new HashMap<>();
            map.put("yunyoutype", "0202");
            if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
                map.put("userid", "");
            } else {
                map.put("userid", new SaveGetUserMsg(this).getUserId());
            }
            map.put("proid", id);
            map.put("type", "0");
            mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
                @Override
                public void onStart() {
                    mLoadingDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObj = new JSONObject(content);
                        String status = jsonObj.getString("status");
                        if (!"1".equals(status)) {
                            onFinish(false, "获取下载地址失败");

                        } else {
                            JSONObject jsonData = jsonObj.getJSONObject("data");
                            JSONObject jsoncommoninfo = jsonData.getJSONObject("commoninfo");
                            final ApkModel apkModel = new ApkModel();
                            apkModel.setName(jsoncommoninfo.getString("name"));
                            apkModel.setIconUrl(jsoncommoninfo.getString("imurl"));
                            apkModel.setUrl(jsoncommoninfo.getString("loadurl"));
                            downloadApk(apkModel);
                        }
                    } catch (Exception e) {
                        onFinish(false, "获取下载地址失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                    onFinish(false, throwable.getMessage());
                }

                public void onFinish(boolean isSuccess, String errMsg) {
                    mLoadingDialog.dismiss();
                    if (!isSuccess) {
                        ToastUtils.toast(Tab1Activity.this, errMsg);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Download callbacks shared by every task this activity adds. Progress calls refreshUi, finish
     * shows a toast with the target path, and errors show a toast with the message when there is
     * one.
     */
    private class MyListener extends DownloadListener {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            refreshUi(downloadInfo);
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            System.out.println("onFinish");
            Toast.makeText(Tab1Activity.this, "下载完成:" + downloadInfo.getTargetPath(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            System.out.println("onError");
            if (errorMsg != null) Toast.makeText(Tab1Activity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshUi(DownloadInfo downloadInfo) {
        String downloadLength = Formatter.formatFileSize(this, downloadInfo.getDownloadLength());
        String totalLength = Formatter.formatFileSize(this, downloadInfo.getTotalLength());
        String netWorkSpeed = Formatter.formatFileSize(this, downloadInfo.getNetworkSpeed());
        switch (downloadInfo.getState()) {
            case DownloadManager.PAUSE:
                break;
            case DownloadManager.ERROR:
                break;
            case DownloadManager.NONE:
                break;
            case DownloadManager.WAITING:
                break;
            case DownloadManager.DOWNLOADING:
                break;
            case DownloadManager.FINISH:
                File file = new File(downloadInfo.getTargetPath());
                if (ApkUtils.isAvailable(this, file)) {
                }
                break;
        }
    }

    /**
     * Tasks are keyed by URL. An unknown URL gets a new OkGo GET task with the shared listener. A
     * known one is handled by state: error, none and pause restart it, downloading pauses it,
     * finished goes to the APK branch and waiting does nothing. downloadInfo keeps the looked-up
     * record; for a brand-new URL it stays null until the next tap, so onResume and onDestroy skip
     * it.
     */
    private void downloadApk(ApkModel apk) {
        downloadInfo = downloadManager.getDownloadInfo(apk.getUrl());
        if (downloadInfo == null) {
            //用户没有在下载管理列表中下载过该apk，就新建一个新的request放入downloadManager中
            GetRequest request = OkGo.get(apk.getUrl());
            downloadManager.addTask(apk.getUrl(), apk, request, listener);
        } else {
            //用户点击过了，先判断状态，再决定怎么处理
            switch (downloadInfo.getState()) {
                case DownloadManager.ERROR://下载失败
                case DownloadManager.NONE://未下载
                case DownloadManager.PAUSE://下载暂停
                    //这三种一种状态，点击直接开始下载
                    downloadManager.addTask(downloadInfo.getUrl(), apk, downloadInfo.getRequest(), listener);
                    break;
                case DownloadManager.DOWNLOADING://正在下载
                    //下载中的话，则暂停这个任务
                    downloadManager.pauseTask(downloadInfo.getUrl());
                    break;
                case DownloadManager.FINISH://完成的话则直接打开或者安装
                    if (ApkUtils.isAvailable(this, new File(downloadInfo.getTargetPath()))) {
                        //假如可用，则直接卸载
                        ApkUtils.uninstall(this, ApkUtils.getPackageName(this, downloadInfo.getTargetPath()));
                    } else {
                        //不可用则直接安装
                        ApkUtils.install(this, new File(downloadInfo.getTargetPath()));
                    }
                    break;
                case DownloadManager.WAITING://等待下载
                    break;
            }
        }
    }

    /**
     * Opens GameDetailsActivity only after a "0202" request succeeds. It passes the game id,
     * detailLabelNum 0 and an ApkModel built from commoninfo. A failed request, a non-"1" status
     * or a reply missing name, imurl or loadurl shows a toast instead, because
     * JSONObject.getString throws on a missing key.
     */
    private void jumpDetail(final String proid){
        try {
            if (TextUtils.isEmpty(proid)) {
                ToastUtils.toast(this, "获取下载地址失败");
                return;
            }
            final HashMap<String, String> map = new HashMap<>();
            map.put("yunyoutype", "0202");
            if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
                map.put("userid", "");
            } else {
                map.put("userid", new SaveGetUserMsg(this).getUserId());
            }
            map.put("proid", proid);
            map.put("type", "0");
            mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
                @Override
                public void onStart() {
                    mLoadingDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObj = new JSONObject(content);
                        String status = jsonObj.getString("status");
                        if (!"1".equals(status)) {
                            onFinish(false, "获取下载地址失败");

                        } else {
                            JSONObject jsonData = jsonObj.getJSONObject("data");
                            JSONObject jsoncommoninfo = jsonData.getJSONObject("commoninfo");
                            final ApkModel apkModel = new ApkModel();
                            apkModel.setName(jsoncommoninfo.getString("name"));
                            apkModel.setIconUrl(jsoncommoninfo.getString("imurl"));
                            apkModel.setUrl(jsoncommoninfo.getString("loadurl"));
                            Intent intent = new Intent(Tab1Activity.this, GameDetailsActivity.class);
                            intent.putExtra("gameId", proid);
                            intent.putExtra("detailLabelNum", 0);
                            intent.putExtra("apk", apkModel);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        onFinish(false, "获取下载地址失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                    onFinish(false, throwable.getMessage());
                }

                public void onFinish(boolean isSuccess, String errMsg) {
                    mLoadingDialog.dismiss();
                    if (!isSuccess) {
                        ToastUtils.toast(Tab1Activity.this, errMsg);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows the dialog and then attaches its listener. The gift action opens RegisterActivity with
     * label 0 and dismisses the dialog.
     */
    private void showGiftDialog() {
        final GiftDialog giftDialog = new GiftDialog(Tab1Activity.this);
        giftDialog.show();
        giftDialog.setOnGiftListener(new GiftDialog.OnGiftListener() {
            @Override
            public void getGiftListener() {
                Intent intent = new Intent(Tab1Activity.this, RegisterActivity.class);
                intent.putExtra("label", 0);
                startActivity(intent);
                giftDialog.dismiss();
            }
        });
    }

}
