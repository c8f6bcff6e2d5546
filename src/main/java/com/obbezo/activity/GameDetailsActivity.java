/*
 * Shows one game's detail page and lets the user fetch its download link. The Intent supplies
 * "gameId", "detailLabelNum" and a serialized ApkModel "apk". onCreate sends a Base64-encoded
 * request for the header info and builds a tab strip whose buttons swap fragments into
 * game_details_frameLayout. The detail tab's data arrives over the network and reaches the screen
 * through MHandler. The two download buttons ask the server for a load URL and open it with
 * ACTION_VIEW. Meanwhile any DownloadManager task keyed by the apk URL is mirrored onto both
 * buttons by MyListener and refreshUi.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbToastUtil;
import com.obbezo.R;
import com.obbezo.fragment.GameDetailsActivityFragment;
import com.obbezo.fragment.GameDetailsDetailsFragment;
import com.obbezo.fragment.GameDetailsGiftFragment;
import com.obbezo.global.MyApplication;
import com.obbezo.model.ApkModel;
import com.obbezo.model.GameDetailsModel;
import com.obbezo.okserver.download.DownloadInfo;
import com.obbezo.okserver.download.DownloadManager;
import com.obbezo.okserver.download.DownloadService;
import com.obbezo.okserver.listener.DownloadListener;
import com.obbezo.util.ApkUtils;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.DownloadProgressButton;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps one shared detailsModel that two separate requests fill: getGameDetailsData
 * writes the header fields and getLabelData writes the tab fields. Two dialogs are used: dialog
 * covers the data requests and mLoadingDialog covers the download-link request.
 */
public class GameDetailsActivity extends BaseActivity {

    /**
     * The index in this array is the star's position; the score loop in getGameDetailsData fills
     * stars from index 0 upward.
     */
    int[] starsId = new int[]{R.id.star0, R.id.star1, R.id.star2, R.id.star3,
            R.id.star4};
    int labelNum = 0;
    RadioGroup radioGroup;
    TextView title, gameName, sort1, sort2, gameSize, sore, downBtn;
    ImageView gameIcon;
    LinearLayout back;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    GameDetailsGiftFragment frag2;
    GameDetailsActivityFragment frag3;
    GameDetailsDetailsFragment frag1;
    AbHttpUtil mAbHttpUtil;
    String gameId;
    /**
     * Created once and never replaced, so both requests write into the same object that MHandler
     * later reads.
     */
    GameDetailsModel detailsModel = new GameDetailsModel();
    RadioButton rb1, rb2, rb3;
    LoadingDialog dialog;
    /**
     * Created as a field, so it is built on the thread that creates the activity, and its messages
     * are handled on that thread's looper.
     */
    MHandler mHandler = new MHandler();
    Bundle bundle;
    private DownloadManager downloadManager;
    private DownloadProgressButton mDownloadProgressButton;
    private DownloadInfo downloadInfo;
    private ApkModel apk;
    /**
     * A single listener instance is attached to the existing task in onCreate and passed to every
     * addTask call in downloadApk.
     */
    private MyListener listener;
    /**
     * flNetError and flNormal are shown one at a time; getDataSuccess and getDataFailure switch
     * between them.
     */
    private FrameLayout flNetError, flNormal;
    private MyHttpUtils mHttpUtils;
    private MyApplication mApplication;
    private Gson mGson;
    private LoadingDialog mLoadingDialog;
    private AbImageLoader mImageLoader;

    /**
     * Must run before any request, because getGameDetailsData and downloadApp use mHttpUtils,
     * mAbHttpUtil and the dialogs.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);
        initUtils();
        findView();

        mDownloadProgressButton = (DownloadProgressButton) findViewById(R.id.download_btn);
        title = (TextView) findViewById(R.id.game_details_title);
        gameName = (TextView) findViewById(R.id.game_details_name);
        sort1 = (TextView) findViewById(R.id.game_details_type1);
        sort2 = (TextView) findViewById(R.id.game_details_type2);
        gameSize = (TextView) findViewById(R.id.game_details_size);
        sore = (TextView) findViewById(R.id.game_details_sore);

        gameIcon = (ImageView) findViewById(R.id.game_details_icon);
        back = (LinearLayout) findViewById(R.id.game_details_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameDetailsActivity.this.finish();
            }
        });
        rb1 = (RadioButton) findViewById(R.id.game_down_details_rb1);
        rb2 = (RadioButton) findViewById(R.id.game_down_details_rb2);
        rb3 = (RadioButton) findViewById(R.id.game_down_details_rb3);
        downBtn = (TextView) findViewById(R.id.game_details_download);

        // "apk" must be present, because apk.getUrl() is called just below and would throw if it
        // were null. A missing "detailLabelNum" reads as 0, which opens the detail tab.
        gameId = getIntent().getStringExtra("gameId");
        labelNum = getIntent().getExtras().getInt("detailLabelNum");
        apk = (ApkModel) getIntent().getSerializableExtra("apk");

        // With no apk URL, both buttons show placeholder text and downBtn stops taking clicks.
        // getGameDetailsData only relabels the buttons when the URL is non-empty, so the
        // placeholder stays.
        if (TextUtils.isEmpty(apk.getUrl())) {
            mDownloadProgressButton.setState(0);
            mDownloadProgressButton.setCurrentText("敬请期待");
            mDownloadProgressButton.setProgress(0);
            downBtn.setText("敬请期待");
            downBtn.setClickable(false);
            findViewById(R.id.game_details_load_img).setVisibility(View.GONE);
        }

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(5000);
        dialog = new LoadingDialog(this);
        getGameDetailsData();
        fragmentManager = getSupportFragmentManager();
        // Runs before the RadioGroup listener is registered, so setChecked here does not trigger
        // that listener and the first tab is loaded only once. Value 0 checks rb1 and fetches the
        // detail data, and 1 checks rb2 and shows the gift fragment. Any other value checks no tab
        // and leaves the frame empty.
        switch (labelNum) {
            case 0:
                rb1.setChecked(true);
                getLabelData("0");
                break;
            case 1:
                rb2.setChecked(true);
                fragmentTransaction = fragmentManager.beginTransaction();
                frag2 = new GameDetailsGiftFragment(this, gameId);
                fragmentTransaction.replace(R.id.game_details_frameLayout, frag2);
                fragmentTransaction.commit();
                break;
            default:
                break;
        }

        radioGroup = (RadioGroup) findViewById(R.id.game_details_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab change first brings back the content frame. Without this, an error
                // frame left by a failed getLabelData would hide the new fragment.
                getDataSuccess();
                switch (checkedId) {
                    case R.id.game_down_details_rb1:
                        getLabelData("0");
                        break;
                    case R.id.game_down_details_rb2:
                        fragmentTransaction = fragmentManager.beginTransaction();
                        frag2 = new GameDetailsGiftFragment(GameDetailsActivity.this, gameId);
                        fragmentTransaction.replace(R.id.game_details_frameLayout, frag2);
                        fragmentTransaction.commit();
                        break;
                    case R.id.game_down_details_rb3:
                        fragmentTransaction = fragmentManager.beginTransaction();
                        frag3 = new GameDetailsActivityFragment(gameId);
                        fragmentTransaction.replace(R.id.game_details_frameLayout, frag3);
                        fragmentTransaction.commit();
                        break;
                    default:
                        break;
                }
            }
        });
        WindowManager wm = this.getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int scale = (int) getResources().getDisplayMetrics().density;
        Drawable drawable1 = getResources().getDrawable(
                R.drawable.game_details_rb_selector);
        // The width uses integer division and a truncated density. For example, with screenWidth
        // 1080 and density 3.0, 1080 / 3 = 360 and 360 * 3 = 1080, which gives 1080 after the +0.5
        // cast. The height is (int)(1.5 * 3 + 0.5) = 5.
        drawable1.setBounds(0, 0, (int) (screenWidth / 3 * scale + 0.5f),
                (int) (1.5 * scale + 0.5)); // 设置边界
        rb1.setCompoundDrawables(null, null, null, drawable1);
        Drawable drawable2 = getResources().getDrawable(
                R.drawable.game_details_rb_selector);
        drawable2.setBounds(0, 0, (int) (screenWidth / 3 * scale + 0.5f),
                (int) (1.5 * scale + 0.5)); // 设置边界
        rb2.setCompoundDrawables(null, null, null, drawable2);
        Drawable drawable3 = getResources().getDrawable(
                R.drawable.game_details_rb_selector);
        drawable3.setBounds(0, 0, (int) (screenWidth / 3 * scale + 0.5f),
                (int) (1.5 * scale + 0.5)); // 设置边界
        rb3.setCompoundDrawables(null, null, null, drawable3);

        // This button needs no login; it only needs a non-empty apk URL.
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(apk.getUrl())) {
                    downloadApp(gameId);
                }
            }
        });

        mDownloadProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(apk.getUrl())) {
                    // A missing user id sends the user to LoginActivity instead of requesting the
                    // link. The request runs only once an id is stored.
                    if (TextUtils.isEmpty(new SaveGetUserMsg(GameDetailsActivity.this).getUserId())) {
                        Intent intent = new Intent(GameDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        downloadApp(gameId);
                    }
                }
            }
        });

        // Tasks are looked up by the apk URL, so a download started earlier for the same URL is
        // found here. Its state is shown on both buttons at once through refreshUi.
        downloadManager = DownloadService.getDownloadManager();
        listener = new MyListener();
        downloadInfo = downloadManager.getDownloadInfo(apk.getUrl());
        if (downloadInfo != null) {
            downloadInfo.setListener(listener);
            refreshUi(downloadInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the task state on return, so the buttons match any progress made while the
        // screen was in the background.
        if (downloadInfo != null) refreshUi(downloadInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches MyListener so the shared DownloadManager task no longer calls into this
        // activity's views after it is destroyed.
        if (downloadInfo != null) downloadInfo.removeListener();
    }

    /**
     * Does not use DownloadManager. It posts a "0202" request with the game id and, if status is
     * "1", opens data.commoninfo.loadurl with ACTION_VIEW so another app handles the link. An
     * empty proid stops here with a toast and no request.
     */
    private void downloadApp(String proid) {
        if (TextUtils.isEmpty(proid)) {
            ToastUtils.toast(GameDetailsActivity.this, "获取下载地址失败");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("yunyoutype", "0202");
            map.put("proid", proid);
            map.put("type", "0");
            // A logged-out user still sends the "userid" key, with an empty value.
            if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
                map.put("userid", "");
            } else {
                map.put("userid", new SaveGetUserMsg(this).getUserId());
            }
            map.put("udid", DeviceUtils.getDeviceId(this));
            map.put("device", DeviceUtils.getPhoneModel());
            mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
                @Override
                public void onStart() {
                    mLoadingDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.e("GameDetailsActivity", content);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String status = jsonObject.getString("status");
                        // Any status other than "1", and any JSON parse error in the catch below,
                        // ends in the same failure toast through onFinish.
                        if ("1".equals(status)) {
                            jsonObject = jsonObject.getJSONObject("data").getJSONObject("commoninfo");
                            ApkModel apkInfo = new ApkModel();
                            apkInfo.setName(jsonObject.getString("name"));
                            apkInfo.setIconUrl(jsonObject.getString("imurl"));
                            apkInfo.setUrl(jsonObject.getString("loadurl"));
                            // A URL that no installed app can open, or a failing parse, is caught
                            // here and shown as a toast instead of crashing the activity.
                            try {
                                Uri uri = Uri.parse(apkInfo.getUrl());
                                Intent webintent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(webintent);
                            } catch (Exception e) {
                                ToastUtils.toast(GameDetailsActivity.this, "获取下载地址失败");
                            }
                        } else {
                            onFinish(false, "获取下载地址失败");
                        }
                    } catch (Exception e) {
                        onFinish(false, "获取下载地址失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    onFinish(false, error.getMessage());
                }

                // A local helper of this listener, not a library callback. Only the failure paths
                // call it, and it hides the dialog before showing errMsg. The success path hides
                // the dialog itself.
                public void onFinish(boolean success, String errMsg) {
                    mLoadingDialog.dismiss();
                    if (!success) {
                        ToastUtils.toast(GameDetailsActivity.this, errMsg);
                    }
                }
            });
        }
    }

    /**
     * @param labelNum 标签类型
     * @Description：获取标签页数据
     */
    public void getLabelData(String labelNum) {

        dialog.show();
        AbRequestParams params = new AbRequestParams();
        // Parameters are joined into one query-style string and Base64-encoded, then sent as the
        // single "key" form field. The type is the tab label passed in, and userid is always sent
        // empty here.
        String key = "yunyoutype=0203&"
                + "userid=&"
                + "type=" + labelNum + "&"
                + "proid=" + gameId + "&"
                + "udid=" + DeviceUtils.getDeviceId(this) + "&"
                + "device=" + DeviceUtils.getPhoneModel();
        key = Base64Utils.base64Encode(key);
        params.put("key", key);

        mAbHttpUtil.post("http://gameserver.example/", params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("status");
                    // On status "1", the data.detailinfo object supplies title, details and one
                    // URL per smallimgarray entry. An empty array gives a zero-length imgs array.
                    // The fragment is not built here; message 0 hands that step to MHandler.
                    if (status.equals("1")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject object = dataObject.getJSONObject("detailinfo");
                        detailsModel.setTitle(object.getString("title"));
                        detailsModel.setDetails(object.getString("details"));
                        JSONArray jsonArray = object.getJSONArray("smallimgarray");
                        String imgs[] = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject imgObject = jsonArray.getJSONObject(i);
                            imgs[i] = imgObject.getString("imgurl");
                        }
                        detailsModel.setDetailImgs(imgs);
                        detailsModel.getLoadUrl();
                        Message msg = new Message();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        // A non-"1" status only shows the server's msg text. No message is sent,
                        // so the current fragment stays in place.
                        ToastUtils.toast(GameDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response switches to the error frame. The next tab change calls
                    // getDataSuccess and shows the content frame again.
                    getDataFailure();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(GameDetailsActivity.this, error.getMessage());
                dialog.cancel();
            }

            @Override
            public void onFinish() {
                dialog.cancel();
            }
        });
    }

    /**
     * Only what == 0 is handled. It builds the detail fragment from detailsModel and puts it in
     * the frame.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (detailsModel != null) {
                        frag1 = new GameDetailsDetailsFragment(detailsModel.getTitle(),
                                detailsModel.getDetails(), detailsModel.getDetailImgs());
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.game_details_frameLayout, frag1);
                        // The response can arrive after the activity has saved its state. commit()
                        // would throw IllegalStateException in that case, while
                        // commitAllowingStateLoss does not.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * @Description：获取数据
     */
    void getGameDetailsData() {

        dialog.show();
        AbRequestParams params = new AbRequestParams();
        String key;
        // Both branches build the same "0202" query string, type 0. The logged-in branch adds the
        // stored user id, and the other sends userid empty.
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            key = "yunyoutype=0202&"
                    + "userid=&"
                    + "type=0&"
                    + "proid=" + gameId + "&"
                    + "udid=" + DeviceUtils.getDeviceId(this) + "&"
                    + "device=" + DeviceUtils.getPhoneModel();
        } else {
            key = "yunyoutype=0202&"
                    + "userid=" + new SaveGetUserMsg(this).getUserId() + "&"
                    + "type=0&"
                    + "proid=" + gameId + "&"
                    + "udid=" + DeviceUtils.getDeviceId(this) + "&"
                    + "device=" + DeviceUtils.getPhoneModel();
        }

        key = Base64Utils.base64Encode(key);
        params.put("key", key);

        mAbHttpUtil.post("http://gameserver.example/", params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject object = dataObject.getJSONObject("commoninfo");
                        detailsModel.setName(object.getString("name"));
                        detailsModel.setIcon(object.getString("imurl"));
                        detailsModel.setSort1(object.getString("desc1"));
                        detailsModel.setSort2(object.getString("desc2"));
                        String count = object.getString("count");
                        // An empty size string is stored and shown as "0M".
                        if (TextUtils.isEmpty(count)) {
                            count = "0M";
                        }
                        detailsModel.setSize(count);
                        // The size label is set only when no task exists for this URL and the URL
                        // is non-empty. This way it never replaces the task state drawn by
                        // refreshUi or the placeholder set in onCreate.
                        if (downloadInfo == null && !TextUtils.isEmpty(apk.getUrl())) {
                            downBtn.setText("下载游戏(" + count + ")");
                            mDownloadProgressButton.setState(0);
                            mDownloadProgressButton.setCurrentText("下载游戏(" + count + ")");
                            mDownloadProgressButton.setProgress(0);
                        }
                        detailsModel.setSore(object.getString("score"));
                        detailsModel.setLoadUrl(object.getString("loadurl"));
                        title.setText(detailsModel.getName());
                        gameName.setText(detailsModel.getName());
                        sort1.setText(detailsModel.getSort1());
                        sort2.setText(detailsModel.getSort2());
                        gameSize.setText(detailsModel.getSize());
                        // Fills one star per whole point reached, up to the five in starsId. Score
                        // "3.5" fills indices 0 to 3, because 4 < 3.5 fails, giving four stars.
                        // Score "7" stops at five. A non-numeric score throws
                        // NumberFormatException, caught below, which skips the score text and icon
                        // but keeps the fields already set. Stars are only filled, never reset.
                        for (int i = 0; i < starsId.length && i < Float.valueOf(detailsModel.getSore()); i++) {
                            ImageView imageView = (ImageView) findViewById(starsId[i]);
                            imageView.setImageResource(R.drawable.star_full);
                        }
                        sore.setText(detailsModel.getSore() + "分");
                        AbImageLoader.getInstance(GameDetailsActivity.this).display(gameIcon,
                                detailsModel.getIcon(), 114, 114);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(GameDetailsActivity.this, error.getMessage());
                dialog.cancel();
            }

            @Override
            public void onFinish() {
                dialog.cancel();
            }
        });
    }


    private void findView() {
        flNetError = (FrameLayout) this.findViewById(R.id.fl_Fail);
        flNormal = (FrameLayout) this.findViewById(R.id.game_details_frameLayout);
    }

    /**
     * Shows the fragment container and hides the error frame.
     */
    public void getDataSuccess() {
        flNetError.setVisibility(View.GONE);
        flNormal.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error frame and hides the fragment container, which holds the tab fragments.
     */
    public void getDataFailure() {
        flNetError.setVisibility(View.VISIBLE);
        flNormal.setVisibility(View.GONE);
    }


    /**
     * Receives callbacks from the DownloadManager task. Progress updates redraw both buttons
     * through refreshUi. Finish and error only show a toast; the buttons change on the next
     * refreshUi call.
     */
    private class MyListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            refreshUi(downloadInfo);
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            System.out.println("onFinish");
            Toast.makeText(GameDetailsActivity.this, "下载完成:" + downloadInfo.getTargetPath(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            System.out.println("onError");
            // The error toast is shown only when the task supplies a message; a null message shows
            // nothing.
            if (errorMsg != null) Toast.makeText(GameDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshUi(final DownloadInfo downloadInfo) {
        String currentSize = Formatter.formatFileSize(GameDetailsActivity.this, downloadInfo.getDownloadLength());
        String totalSize = Formatter.formatFileSize(GameDetailsActivity.this, downloadInfo.getTotalLength());
        String netspeed = Formatter.formatFileSize(GameDetailsActivity.this, downloadInfo.getNetworkSpeed());
        // 0 未下载, 1 等待, 2 下载中, 3 暂停, 4 完成, 5 出错
        switch (downloadInfo.getState()) {
            // The WAITING, PAUSE and ERROR states share button state 2, and each gets its own
            // label. A state not listed here leaves both buttons unchanged.
            case DownloadManager.NONE:
                downBtn.setText("下载");
                mDownloadProgressButton.setState(0);
                mDownloadProgressButton.setCurrentText("下载游戏");
                mDownloadProgressButton.setProgress(0);
                break;
            case DownloadManager.WAITING:
                downBtn.setText("等待");
                mDownloadProgressButton.setState(2);
                mDownloadProgressButton.setCurrentText("等待");
                break;
            case DownloadManager.DOWNLOADING:
                downBtn.setText("暂停");
                mDownloadProgressButton.setState(1);
                // Progress is turned into a percentage with two decimals. For example, 0.12345 *
                // 10000 = 1234.5, which rounds to 1235, and 1235 / 100 = 12.35.
                mDownloadProgressButton.setProgressText("暂停", Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100);
                break;
            case DownloadManager.PAUSE:
                downBtn.setText("继续");
                mDownloadProgressButton.setState(2);
                mDownloadProgressButton.setProgressText("继续", Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100);
                break;
            // A finished download offers uninstall when ApkUtils.isAvailable returns true for the
            // target file, and install otherwise. downloadApk applies the same test when this
            // state is clicked.
            case DownloadManager.FINISH:
                if (ApkUtils.isAvailable(GameDetailsActivity.this, new File(downloadInfo.getTargetPath()))) {
                    downBtn.setText("卸载");
                    mDownloadProgressButton.setState(0);
                    mDownloadProgressButton.setCurrentText("卸载");
                } else {
                    downBtn.setText("安装");
                    mDownloadProgressButton.setState(3);
                    mDownloadProgressButton.setCurrentText("安装");
                }
                break;
            case DownloadManager.ERROR:
                downBtn.setText("出错");
                mDownloadProgressButton.setState(2);
                mDownloadProgressButton.setCurrentText("出错");
                break;
        }
    }

    /**
     * Drives the DownloadManager task for apk1's URL and stores the looked-up task in
     * downloadInfo, which onResume and onDestroy use. When no task exists yet, that stored value
     * is null, because the lookup runs before addTask.
     */
    private void downloadApk(ApkModel apk1) {
        downloadInfo = downloadManager.getDownloadInfo(apk1.getUrl());
        // A new task gets a fresh OkGo GET request on the URL and is registered with the shared
        // listener.
        if (downloadInfo == null) {
            //use okhttp
            GetRequest request = OkGo.get(apk1.getUrl());
            downloadManager.addTask(apk1.getUrl(), apk1, request, listener);
        } else {
            // NONE, PAUSE and ERROR all restart the task with its stored request. DOWNLOADING
            // pauses it, and FINISH installs or uninstalls. WAITING has no case here, so a click
            // in that state does nothing.
            switch (downloadInfo.getState()) {
                case DownloadManager.NONE:
                case DownloadManager.PAUSE:
                case DownloadManager.ERROR:
                    //正常下载
                    downloadManager.addTask(downloadInfo.getUrl(), apk1, downloadInfo.getRequest(), listener);
                    break;
                case DownloadManager.DOWNLOADING:
                    //暂停
                    downloadManager.pauseTask(downloadInfo.getUrl());
                    break;
                case DownloadManager.FINISH:
                    //安装或卸载
                    if (ApkUtils.isAvailable(GameDetailsActivity.this, new File(downloadInfo.getTargetPath()))) {
                        // Uninstalling needs the package name, which ApkUtils.getPackageName takes
                        // from the downloaded file's path.
                        ApkUtils.uninstall(GameDetailsActivity.this, ApkUtils.getPackageName(GameDetailsActivity.this, downloadInfo.getTargetPath()));
                    } else {
                        ApkUtils.install(GameDetailsActivity.this, new File(downloadInfo.getTargetPath()));
                    }
                    break;
            }
        }
    }
}
