/*
 * Collects a game account's platform, game, role, login, server and one to three screenshots,
 * uploads the screenshots, then submits everything in one request. onCreate reads the two amounts
 * and the game name from the launching intent and sets up the image picker and grid. Tapping the
 * platform field fetches a list with request type 0307 and shows it in a picker that stores
 * platformid. Submitting first runs isSubmit, then uploadImgs posts the files and stores the
 * returned URLs in ss1 to ss3. Only the upload's success callback calls submitInfo (type 0306), so
 * the URLs are set before they are sent.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.obbezo.R;
import com.obbezo.adapter.ImagePickerAdapter;
import com.obbezo.model.GamePlatform;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.LogUtils;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.GlideImageLoader;
import com.obbezo.widget.RecycleTipDialog;
import com.obbezo.widget.SelectDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's item-click listener, so taps on the add cell or on an image reach
 * onItemClick.
 */
public class SubmitRecycleActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    @Bind(R.id.fl_back)
    FrameLayout flBack;
    @Bind(R.id.about_us_top_left_diver)
    ImageView aboutUsTopLeftDiver;
    @Bind(R.id.ll_tip)
    LinearLayout llTip;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    @Bind(R.id.tv_platform)
    TextView tvPlatform;
    @Bind(R.id.et_game)
    EditText etGame;
    @Bind(R.id.et_role)
    EditText etRole;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.et_area)
    EditText etArea;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.card_view)
    CardView cardView;

    /**
     * These request codes tell the picker's result apart from the preview's result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * This is the position value that onItemClick treats as the add cell; any other position is
     * handled as an index into the images.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private LoadingDialog mLoadingDialog;
    /**
     * 网络请求
     */
    private MyHttpUtils mHttpUtils;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Caps the total number of images. It is also given to the adapter and, minus the current
     * count, becomes the picker limit for each session. For example, with one image already held,
     * the picker allows two more.
     */
    private int maxImgCount = 3;               //允许选择图片最大数
    /**
     * chargeMoney and testMoney come from the intent extras and are sent unchanged as money and
     * calc in submitInfo.
     */
    private String chargeMoney;
    private String testMoney;
    private String game;
    /**
     * Set only when an option is picked in showPlatform; submitInfo sends it as platformid.
     */
    private String platformid;
    /**
     * Screenshot URLs returned by the upload, one for each image sent. submitInfo reads them only
     * after uploadImgs has succeeded.
     */
    private String ss1, ss2, ss3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_recycle);
        ButterKnife.bind(this);
        // An extra that is absent gives null. etGame is prefilled with the game name so the user
        // can keep it or edit it.
        chargeMoney = getIntent().getStringExtra("chargeMoney");
        testMoney = getIntent().getStringExtra("testMoney");
        game = getIntent().getStringExtra("game");
        etGame.setText(game);
        // The picker settings and the adapter are set up here; the loading dialog and HTTP helper
        // are created just after, before any click can use them.
        initImagePicker();
        initWidget();
        mLoadingDialog = new LoadingDialog(this);
        mHttpUtils = new MyHttpUtils(this);
    }


    /**
     * Holds the last list returned by the picker or the preview. Its contents are copied into
     * selImageList, which is the list the adapter is given.
     */
    ArrayList<ImageItem> images = null;


    @OnClick({R.id.fl_back, R.id.tv_platform, R.id.ll_tip, R.id.btn_submit})
    public void onViewClicked(View view) {
        // Handles the four ids bound in the view binder; each id maps to one action.
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_platform:
                getPlatform();
                break;
            case R.id.ll_tip:
                RecycleTipDialog recycleTipDialog = new RecycleTipDialog(this);
                recycleTipDialog.show();
                break;
            case R.id.btn_submit:
                // The upload starts only after every field check passes. The form data is sent
                // later, from the upload's success callback.
                if (isSubmit()) {
                    uploadImgs();
                }

                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing a warning for
     * it, so each tap shows at most one message. Text fields are trimmed, so a field holding only
     * spaces counts as empty; the platform text is not trimmed. Returns false on the first
     * failure, and true when all fields are filled and at least one image is chosen.
     */
    private boolean isSubmit() {
        boolean isSt = true;
        if (TextUtils.isEmpty(tvPlatform.getText().toString())) {
            showTopSnackbar("请选择游戏平台");
            isSt = false;
        } else if (TextUtils.isEmpty(etGame.getText().toString().trim())) {
            showTopSnackbar("请输入游戏");
            isSt = false;
        } else if (TextUtils.isEmpty(etRole.getText().toString().trim())) {
            showTopSnackbar("请输入角色名");
            isSt = false;
        } else if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            showTopSnackbar("请输入账号");
            isSt = false;
        } else if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
            showTopSnackbar("请输入密码");
            isSt = false;
        } else if (TextUtils.isEmpty(etArea.getText().toString().trim())) {
            showTopSnackbar("请输入区服");
            isSt = false;
        } else if (adapter.getImages().size() == 0) {
            showTopSnackbar("请选择游戏截图");
            isSt = false;
        }
        return isSt;
    }

    private void showTopSnackbar(String content) {
        // The snackbar is attached to the window's root view and uses the warning theme for every
        // validation message.
        TSnackbar.make((ViewGroup) findViewById(android.R.id.content).getRootView(), content, -1, 0)
                .setPromptThemBackground(Prompt.WARNING).show();
    }

    /**
     * 回收平台
     */
    public void getPlatform() {
        // The dialog is shown here and again in onStart; onSuccess and onFinish dismiss it.
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // yunyoutype selects the server operation: this value requests the platform list, while
        // submitInfo sends its own value.
        map.put("yunyoutype", "0307");
        // A missing user id is sent as an empty string, so the userid key is present in both
        // cases.
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("udid", DeviceUtils.getDeviceId(this));
        //获取设备型号如 mi 4s
        map.put("device", DeviceUtils.getPhoneModel());
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("SubmitRecycleActivity", content);
                mLoadingDialog.dismiss();
                try {
                    org.json.JSONObject object = new org.json.JSONObject(content);
                    // Status "1" means success; any other status toasts the server's msg. The
                    // envelope is parsed with org.json, and the data object is mapped to
                    // GamePlatform with fastjson.
                    if (object.getString("status").equals("1")) {
                        org.json.JSONObject dataObject = object.getJSONObject("data");
                        GamePlatform gamePlatform = com.alibaba.fastjson.JSONObject.parseObject(dataObject.toString(), GamePlatform.class);
                        List<GamePlatform.PlatformBean> platformList = gamePlatform.getPlatform();
                        showPlatform(platformList);
                    } else {
                        ToastUtils.toast(SubmitRecycleActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failure is routed through onFinish, so the dismissal and the error toast are
                // handled in one place.
                onFinish(false, error.getMessage());
            }

            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(SubmitRecycleActivity.this, errMsg);
                }
            }
        });
    }

    /**
     * 平台列表
     */
    private void showPlatform(final List<GamePlatform.PlatformBean> platformList) {
        // The callback maps the picked first-column index back into platformList, so it relies on
        // the same list that is passed to setPicker. For example, picking the third row gives
        // options1 = 2, and platformList.get(2) supplies both the shown text and platformid.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                String tx = platformList.get(options1).getPickerViewText();
                tvPlatform.setText(tx);

                platformid = platformList.get(options1).getId();
            }
        })
                .setTitleText("平台选择")
                .setTitleSize(20)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.tab_normal))
                .setContentTextSize(22)
                .setLinkage(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 1, 1)
                .setOutSideCancelable(true)
                .build();
        // Only one column is supplied, so options2 and options3 are not used in the callback.
        pvOptions.setPicker(platformList);//条件选择器
        pvOptions.show();

    }

    private void initImagePicker() {
        // ImagePicker is a shared singleton, so these settings carry into every later picker
        // session; onItemClick changes only the select limit.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        // Cropping uses a rectangle with an 800x800 focus frame, and the saved output is
        // 1000x1000.
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);

        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        selImageList = new ArrayList<>();
        // The adapter is given selImageList; onActivityResult later extends or refills that list
        // and passes it back through setImages.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 提示选择拍照还是相册
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // The dialog is always built but is shown only while the activity is not finishing. It is
        // returned either way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add cell opens a choice between camera and album. Any other position opens the
        // preview at that image.
        switch (position) {
            case IMAGE_ITEM_ADD:
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Both choices open ImageGridActivity with the remaining allowance as its
                        // limit, and "TAKE" set to true asks it to open the camera directly. For
                        // example, with two images held, the limit becomes 3 - 2 = 1.
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(SubmitRecycleActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intents = new Intent(SubmitRecycleActivity.this, ImageGridActivity.class);
                                startActivityForResult(intents, REQUEST_CODE_SELECT);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;

            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview receives the full list and the tapped index, and its result comes
                // back under REQUEST_CODE_PREVIEW.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when both the result code and the request code match. New picks
        // are appended to selImageList. A preview result replaces the whole list, because images
        // can be deleted in the preview.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //重新定义图片
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * 多图上传
     */
    private void uploadImgs() {
        // Sends one multipart POST with file1 to file3 in list order, plus the user and device
        // params. The branch is chosen by the current image count.
        mLoadingDialog.show();
        Map<String, String> imgParams = new HashMap<>();
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            imgParams.put("userid", "");
        } else {
            imgParams.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        imgParams.put("udid", DeviceUtils.getDeviceId(this));
        imgParams.put("device", DeviceUtils.getPhoneModel());

        if (adapter.getImages().size() == 1) {
            OkHttpUtils.post()
                    .addFile("file1", adapter.getImages().get(0).path,
                            new File(adapter.getImages().get(0).path))
                    .url("http://files.example/upload/images")
                    .params(imgParams)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mLoadingDialog.dismiss();
                    ToastUtils.toast(SubmitRecycleActivity.this, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.e("img1", response);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(response);
                        // On status "1" the server returns data.url with one key per uploaded
                        // file, here ss1. submitInfo is then called with the dialog still open,
                        // and its own callbacks dismiss it.
                        if (object.getString("status").equals("1")) {

                            org.json.JSONObject url = object.getJSONObject("data").getJSONObject("url");
                            ss1 = url.getString("ss1");

                            submitInfo();
                        } else {
                            mLoadingDialog.dismiss();
                            ToastUtils.toast(SubmitRecycleActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        mLoadingDialog.dismiss();
                    }

                }
            });
        } else if (adapter.getImages().size() == 2) {
            // Works like the one-image request but with a second file. The reply must contain both
            // ss1 and ss2, or getString throws and the catch ends the flow.
            OkHttpUtils.post()
                    .addFile("file1", adapter.getImages().get(0).path,
                            new File(adapter.getImages().get(0).path))
                    .addFile("file2", adapter.getImages().get(1).path,
                            new File(adapter.getImages().get(1).path))
                    .url("http://files.example/upload/images")
                    .params(imgParams)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mLoadingDialog.dismiss();
                    ToastUtils.toast(SubmitRecycleActivity.this, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.e("img2", response);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(response);
                        if (object.getString("status").equals("1")) {

                            org.json.JSONObject url = object.getJSONObject("data").getJSONObject("url");
                            ss1 = url.getString("ss1");
                            ss2 = url.getString("ss2");

                            submitInfo();
                        } else {
                            mLoadingDialog.dismiss();
                            ToastUtils.toast(SubmitRecycleActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        mLoadingDialog.dismiss();
                    }

                }
            });
        } else if (adapter.getImages().size() == 3) {
            // Same pattern for three files; ss1, ss2 and ss3 must all be present in data.url.
            OkHttpUtils.post()
                    .addFile("file1", adapter.getImages().get(0).path,
                            new File(adapter.getImages().get(0).path))
                    .addFile("file2", adapter.getImages().get(1).path,
                            new File(adapter.getImages().get(1).path))
                    .addFile("file3", adapter.getImages().get(2).path,
                            new File(adapter.getImages().get(2).path))
                    .url("http://files.example/upload/images")
                    .params(imgParams)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mLoadingDialog.dismiss();
                    ToastUtils.toast(SubmitRecycleActivity.this, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.e("img3", response);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(response);
                        if (object.getString("status").equals("1")) {

                            org.json.JSONObject url = object.getJSONObject("data").getJSONObject("url");
                            ss1 = url.getString("ss1");
                            ss2 = url.getString("ss2");
                            ss3 = url.getString("ss3");

                            submitInfo();
                        } else {
                            mLoadingDialog.dismiss();
                            ToastUtils.toast(SubmitRecycleActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        mLoadingDialog.dismiss();
                    }

                }
            });
        }
    }


    /**
     * 提交信息
     */
    private void submitInfo() {
        // Sends the trimmed form fields, the upload's URLs and the intent amounts with type 0306.
        // Unused screenshot slots are sent as empty strings, chosen by the current image count, so
        // the count has to match what was uploaded. For example, two images send ss1, ss2 and an
        // empty ss3.
        HashMap<String, String> submitParams = new HashMap<String, String>();
        submitParams.put("yunyoutype", "0306");
        submitParams.put("platformid", platformid);
        submitParams.put("game", etGame.getText().toString().trim());
        submitParams.put("account", etAccount.getText().toString().trim());
        submitParams.put("password", etPwd.getText().toString().trim());
        submitParams.put("server", etArea.getText().toString().trim());
        submitParams.put("role", etRole.getText().toString().trim());
        if (adapter.getImages().size() == 1) {
            submitParams.put("ss1", ss1);
            submitParams.put("ss2", "");
            submitParams.put("ss3", "");
        } else if (adapter.getImages().size() == 2) {
            submitParams.put("ss1", ss1);
            submitParams.put("ss2", ss2);
            submitParams.put("ss3", "");
        } else if (adapter.getImages().size() == 3) {
            submitParams.put("ss1", ss1);
            submitParams.put("ss2", ss2);
            submitParams.put("ss3", ss3);
        }
        submitParams.put("calc", testMoney);
        submitParams.put("money", chargeMoney);
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            submitParams.put("userid", "");
        } else {
            submitParams.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        submitParams.put("udid", DeviceUtils.getDeviceId(this));
        //获取设备型号如 mi 4s
        submitParams.put("device", DeviceUtils.getPhoneModel());
        // onStart is left empty because the dialog has been showing since uploadImgs.
        mHttpUtils.post(submitParams, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("SubmitRecycleActivity", content);
                mLoadingDialog.dismiss();
                try {
                    org.json.JSONObject object = new org.json.JSONObject(content);
                    // On success the user is told where to check progress and the activity closes;
                    // on a server error the form stays open for another attempt.
                    if (object.getString("status").equals("1")) {
                        ToastUtils.toast(SubmitRecycleActivity.this, "提交成功,请到个人中心我的回收查看回收进度");
                        finish();
                    } else {
                        ToastUtils.toast(SubmitRecycleActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e1) {
                    // Parse errors are only logged, because the dialog was already dismissed
                    // above.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                onFinish(false, error.getMessage());
            }

            // Dismisses the dialog that has been open since the upload began, and toasts the error
            // text when the request failed.
            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(SubmitRecycleActivity.this, errMsg);
                }
            }
        });
    }
}
