/*
 * Shows one claim item passed in through the intent, fetches its details with a POST, and lets the
 * user view its images or move on to paying. onCreate binds the views, reads the serialized model
 * and starts getData; the success callback checks the status with org.json, then parses the same
 * body with fastjson to fill the labels, the first image and the URL array used by the gallery.
 * Clicks on back, the detail image and the next button are routed through onClick by view ID,
 * while the point icon opens an alternative payment screen.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obbezo.R;
import com.obbezo.model.ClaimGameDetail;
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimingPayActivity extends BaseActivity {

    @Bind(R.id.fl_back)
    FrameLayout flBack;
    @Bind(R.id.about_us_top_left_diver)
    ImageView aboutUsTopLeftDiver;
    @Bind(R.id.iv_game)
    ImageView ivGame;
    @Bind(R.id.tv_game)
    TextView tvGame;
    @Bind(R.id.tv_region)
    TextView tvRegion;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_platform)
    TextView tvPlatform;
    @Bind(R.id.tv_recharge_money)
    TextView tvRechargeMoney;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.iv_detail)
    ImageView ivDetail;
    @Bind(R.id.tv_left_money)
    TextView tvLeftMoney;
    @Bind(R.id.iv_point)
    ImageView ivPoint;
    @Bind(R.id.tv_pay)
    TextView tvPay;
    @Bind(R.id.btn_next)
    TextView btnNext;

    private MyHttpUtils mHttpUtils;
    private LoadingDialog mLoadingDialog;

    /**
     * Holds the most recently created instance. It is assigned in onCreate and cleared when that
     * instance is destroyed.
     */
    public static ClaimingPayActivity mActivity;

    /**
     * Item from the launching intent under "model"; it supplies recid and type for the request and
     * is passed on to the next payment screens.
     */
    private ClaimListViewModel claimModel;

    /**
     * Image entries from the last successful response; its order defines the order of arrImg.
     */
    private List<ClaimGameDetail.DataBean.ImageBean> imglist;

    /**
     * Image URLs handed to the gallery; stays null until a response with status "1" has been
     * parsed.
     */
    private String[] arrImg;

    @Bind(R.id.rl_img)
    RelativeLayout rlImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because the generated binder looks up
        // the IDs in the inflated layout.
        setContentView(R.layout.activity_claiming_pay);
        ButterKnife.bind(this);
        mActivity = this;
        mLoadingDialog = new LoadingDialog(this);
        mHttpUtils = new MyHttpUtils(this);
        // getData below reads recid and type from this model right away, so it is loaded before
        // the request starts.
        claimModel = (ClaimListViewModel) getIntent().getSerializableExtra("model");
        // Stored for onClick's pay-password check; getData builds its own SaveGetUserMsg instances
        // instead.
        userMsg = new SaveGetUserMsg(this);
        getData();
        // 其他支付方式（微信、支付宝、乐豆）
        ivPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClaimingPayActivity.this, ClaimPayActivity.class).putExtra("model", claimModel));
            }
        });
    }

    @OnClick({R.id.fl_back, R.id.iv_detail, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                this.finish();
                break;
            case R.id.iv_detail:
                Intent intentImg = new Intent(ClaimingPayActivity.this, ClaimDetailsGalleryActivity.class);
                // The gallery gets the whole URL array and opens at index 0, matching the first
                // image already shown in ivDetail.
                intentImg.putExtra("detailImgs", arrImg);
                intentImg.putExtra("position", 0);
                startActivity(intentImg);
                break;
            case R.id.btn_next:
                //判断是否设置密码
                if (userMsg.getPayPasswordLabel() == 0) {
                    Intent intent = new Intent(ClaimingPayActivity.this, PaymentPasswordResetActivity.class);
                    intent.putExtra("label", 0);
                    startActivity(intent);
                } else {
                    // The type extra is always 0 on this path.
                    int type = 0;
                    Intent recycleIntent = new Intent(ClaimingPayActivity.this, ValidatePaypasswordToRecycleActivity.class);
                    recycleIntent.putExtra("label", 1);
                    recycleIntent.putExtra("gameModel", claimModel);
                    recycleIntent.putExtra("type", type);
                    startActivity(recycleIntent);
                }
                break;
        }
    }

    SaveGetUserMsg userMsg;

    private void getData() {
        // The loading dialog is shown here and again in onStart; it is dismissed in onSuccess or,
        // on failure, through onFinish.
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("yunyoutype", "0405");
        // TextUtils.isEmpty treats null and "" alike, so the userid key is always sent, as an
        // empty string when no user ID is stored.
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("udid", DeviceUtils.getDeviceId(this));
        map.put("device", DeviceUtils.getPhoneModel());
        map.put("recid", claimModel.getRecycleId());
        map.put("type", claimModel.getFlag());
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The full response body is logged at error level on every success callback.
                Log.e("ClaimingPayActivity", content);
                mLoadingDialog.dismiss();
                try {
                    // Only when status equals "1" is the body parsed a second time into
                    // ClaimGameDetail; a missing status key throws JSONException, which the catch
                    // below handles.
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("1")) {
                        ClaimGameDetail claimGame = com.alibaba.fastjson.JSONObject.parseObject(content, ClaimGameDetail.class);
                        Glide.with(ClaimingPayActivity.this).load(claimGame.getData().getThumb()).into(ivGame);
                        tvGame.setText(claimGame.getData().getName());
                        // The same sell value fills both the price label and the amount-to-pay
                        // label, each prefixed with a yuan sign.
                        tvMoney.setText("¥" + claimGame.getData().getSell());
                        tvPay.setText("¥" + claimGame.getData().getSell());
                        tvPlatform.setText("游戏平台:" + claimGame.getData().getPlatform());
                        tvRechargeMoney.setText("充值额度:" + claimGame.getData().getPay());
                        tvArea.setText("游戏区服:" + claimGame.getData().getServer());
                        tvTime.setText("回收时间:" + claimGame.getData().getTime());
                        tvLeftMoney.setText(claimGame.getData().getAmount());
                        imglist = claimGame.getData().getImage();
                        // The image container is shown only when at least one image exists; its
                        // first URL goes into ivDetail, which is the tap target for the gallery.
                        if (imglist.size() > 0) {
                            rlImg.setVisibility(View.VISIBLE);
                            Glide.with(ClaimingPayActivity.this).load(imglist.get(0).getImgurl()).into(ivDetail);
                        } else {
                            rlImg.setVisibility(View.GONE);
                        }

                        List<String> imgStrList = new ArrayList<>();
                        // add(i, ...) appends because i always equals the list's current size;
                        // with three images, arrImg ends up holding three URLs in response order.
                        for (int i = 0; i < imglist.size(); i++) {
                            imgStrList.add(i, imglist.get(i).getImgurl());
                        }
                        arrImg = imgStrList.toArray(new String[imgStrList.size()]);
                    } else {
                        // Any other status shows the server's msg text as a toast and leaves the
                        // views unfilled.
                        ToastUtils.toast(ClaimingPayActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, since the dialog was already dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failure is funnelled into onFinish with success false, so the dialog closes and
                // the error's message is toasted.
                onFinish(false, error.getMessage());
            }

            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(ClaimingPayActivity.this, errMsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still points to this instance, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (mActivity == this) {
            mActivity = null;
        }
    }
}
