/*
 * Lets the user redeem a recharge card by entering its number and password. onCreate binds the
 * views and watches the number field to restyle the submit button. onClick handles back, the rules
 * dialog and submit; submit checks both fields before submitInfo posts them, with the user and
 * device ids, through MyHttpUtils. A loading dialog covers the request, and a status of "1" in the
 * reply closes the screen.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbezo.R;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.CardRuleDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCardActivity extends BaseActivity {

    @Bind(R.id.about_us_top_left_diver)
    ImageView aboutUsTopLeftDiver;
    @Bind(R.id.fl_back)
    FrameLayout flBack;
    @Bind(R.id.ll_rule)
    LinearLayout llRule;
    @Bind(R.id.login_user_edit)
    EditText loginUserEdit;
    @Bind(R.id.login_password_edit)
    EditText loginPasswordEdit;
    @Bind(R.id.login_btn)
    TextView loginBtn;

    private MyHttpUtils mHttpUtils;
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharging_card);

        ButterKnife.bind(this);

        mLoadingDialog = new LoadingDialog(this);
        mHttpUtils = new MyHttpUtils(this);

        // Only the card number field drives the button's look and clickability; the password field
        // is checked only when the button is pressed.
        loginUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the first edit the button stays clickable, because setting its click
                // listener during binding made it so, which is why onClick checks both fields
                // again.
                if(!TextUtils.isEmpty(s.toString())){
                    loginBtn.setBackground(getResources().getDrawable(R.drawable.shape_bg_register));
                    loginBtn.setClickable(true);
                }else {
                    loginBtn.setBackground(getResources().getDrawable(R.drawable.shape_register_next_one));
                    loginBtn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.fl_back, R.id.login_btn, R.id.ll_rule})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
        
            case R.id.login_btn:
                // The number is checked before the password, so with both fields empty only the
                // number prompt shows.
                if(TextUtils.isEmpty(loginUserEdit.getText().toString())){
                    ToastUtils.toast(RechargeCardActivity.this,"请输入充值卡卡号");
                }else if(TextUtils.isEmpty(loginPasswordEdit.getText().toString())){
                    ToastUtils.toast(RechargeCardActivity.this,"请输入充值卡密码");
                }else {
                    submitInfo();
                }
                break;
            case R.id.ll_rule:
                new CardRuleDialog(this).show();
                break;
        }
    }

    private void submitInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("yunyoutype", "0902");
        // TextUtils.isEmpty covers both null and empty, so a missing user id is sent as an empty
        // string rather than left out.
        if(TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())){
            map.put("userid", "");
        }else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("udid", DeviceUtils.getDeviceId(this));
        map.put("device", DeviceUtils.getPhoneModel());
        // Both values are trimmed before sending, so spaces typed around them are not sent.
        map.put("number", loginUserEdit.getText().toString().trim());
        map.put("password", loginPasswordEdit.getText().toString().trim());
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                // onStart shows the loading dialog; each outcome path below dismisses it,
                // onSuccess directly and onFailure through onFinish.
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("RechargeCardActivity", content);
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be read.
                mLoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(content);
                    // Status "1" closes the screen; other statuses show msg and keep the input. A
                    // reply that is not JSON leaves the screen open and says it could not be read.
                    if (object.getString("status").equals("1")){
                        ToastUtils.toast(RechargeCardActivity.this, "充值成功");
                        finish();
                    }else{
                        ToastUtils.toast(RechargeCardActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.toast(RechargeCardActivity.this, "获取服务器数据失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A failed request shows the error's message after onFinish dismisses the dialog;
                // the screen stays open for another try.
                onFinish(false, error.getMessage());
            }

            // Not an override: within this listener it is called only from onFailure, always with
            // success false.
            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(RechargeCardActivity.this, errMsg);
                }
            }
        });
    }
}
