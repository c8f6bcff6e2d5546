/*
 * Shows a recycle screen whose top image and its larger version come from one POST request, plus
 * two platform images that lead to other screens. The request runs from onCreateView and again in
 * onResume, and reports success or network failure to the host Tab2Activity. A touch listener on
 * the official platform image records whether the touch fell on a pixel equal to
 * Color.TRANSPARENT. The click handler that follows reads that flag to pick between two
 * activities.
 */
package com.obbezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.obbezo.R;
import com.obbezo.activity.OfficialRecycleActivity;
import com.obbezo.activity.ShowPortraitActivity;
import com.obbezo.activity.Tab2Activity;
import com.obbezo.activity.TestAccountActivity;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LogUtils;
import com.obbezo.util.SaveGetUserMsg;

import org.json.JSONObject;

/**
 * 官方平台图片有透明区域，点击透明区域进入测试页面
 */
public class RecycleFragment extends Fragment {

    @Bind(R.id.recycle_top_img)
    ImageView recycleTopImg;
    @Bind(R.id.iv_official)
    ImageView ivOfficial;
    @Bind(R.id.iv_other)
    ImageView ivOther;
    @Bind(R.id.card_official)
    CardView cardOfficial;
    @Bind(R.id.card_other)
    CardView cardOther;
    @Bind(R.id.tv_offi)
    TextView tvOffi;
    @Bind(R.id.tv_oth)
    TextView tvOth;
    @Bind(R.id.iv_other_platform)
    ImageView ivOtherPlatform;
    @Bind(R.id.iv_official_platform)
    ImageView ivOfficialPlatform;
    /**
     * Found by id before ButterKnife.bind runs, so the request started in onCreateView can already
     * use it; it refers to the same view as recycleTopImg.
     */
    ImageView topImg;

    SaveGetUserMsg userMsg;

    AbHttpUtil mAbHttpUtil;
    private Tab2Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a Tab2Activity, or this cast throws; it receives onGetDataSucc and
        // onNetError from the request callbacks.
        mActivity = (Tab2Activity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recycle,null);
        mAbHttpUtil = AbHttpUtil.getInstance(getContext());
        mAbHttpUtil.setTimeout(5000);
        userMsg = new SaveGetUserMsg(mActivity);
        topImg = (ImageView) view.findViewById(R.id.recycle_top_img);
        // Sent before binding; the callbacks use only topImg, userMsg-derived data and mActivity,
        // which are all set by this point.
        getRecycleGameMsg();
        ButterKnife.bind(this, view);
        // 获取bitmap的位图
        bitmap = ((BitmapDrawable) ivOfficialPlatform.getDrawable()).getBitmap();
        // 设置View中的图片可Touch
        ivOfficialPlatform.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    //判断该像素是否是透明
                    if (bitmap.getPixel((int) event.getX(), (int) event.getY()) == Color.TRANSPARENT) {
                        transparentTouched = true;
                        Log.i("Test", "透明区域");
                    } else {
                        transparentTouched = false;
                    }
                } catch (Exception e) {
                }
                // Returning false leaves the event unconsumed, so the click is still delivered and
                // onClick then reads the flag set here.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView on first show, so both send this request then.
        getRecycleGameMsg();
    }

    private boolean transparentTouched = false;
    private Bitmap bitmap;

    //获取回收游戏信息
    void getRecycleGameMsg() {
        AbRequestParams params = new AbRequestParams();
        // The saved user id is included in the Base64-encoded key.
        String key = Base64Utils.base64Encode("yunyoutype=0301&userid=" + userMsg.getUserId()+ "&udid=" + DeviceUtils.getDeviceId(getActivity()) + "&device=" + DeviceUtils.getPhoneModel());
        params.put("key", key);
        mAbHttpUtil.post("http://api.gameapp.example/", params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtils.i("RecycleFragment", content);
                try {
                    JSONObject contentObject = new JSONObject(content);
                    // Any other status does nothing, and neither host callback is called.
                    if (contentObject.getString("status").equals("1")) {
                        JSONObject dataObject = contentObject.getJSONObject("data");
                        String topImgUrl = dataObject.getString("smallimgurl");
                        Glide.with(RecycleFragment.this.getActivity()).load(topImgUrl).into(RecycleFragment.this.topImg);
                        final String topBigImgUrl= dataObject.getString("bigimgurl");
                        //设置图片大图
                        String[] picUrl=new String[1];
                        picUrl[0]=topBigImgUrl;
                        // The listener is replaced on every successful response, so the top image
                        // always opens the latest large image URL.
                        topImg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, ShowPortraitActivity.class).putExtra("imageUrl",topBigImgUrl));
                            }
                        });
                        // Called only after the status is "1" and both image URLs were read
                        // without error.
                        mActivity.onGetDataSucc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Passes 0 to the host on any request failure; parse errors in onSuccess are only
                // printed.
                mActivity.onNetError(0);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; topImg and bitmap keep their values.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_other_platform, R.id.iv_official_platform})
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the official image is handled; the choice uses the flag left by the touch
            // listener for this same gesture.
            case R.id.iv_official_platform:
                // 透明区域则跳转测试页面
                if (transparentTouched) {
                    startActivity(new Intent(getActivity(), TestAccountActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OfficialRecycleActivity.class));
                }
                break;
        }
    }
}
