/*
 * Runs the first step shared by registration, password recovery and payment-password recovery: it
 * checks the phone number, requests an SMS code and verifies that code with the server. The label
 * intent extra selects the flow (0, 1 or 2), which sets the title, the code type sent and the next
 * screen. Each request is a query-style string encoded with Base64Utils and posted as the single
 * parameter key through AbHttpUtil. A successful send starts a 60 second MyCount that holds the
 * code button. initChannelContent separately reads channel data from the app's own APK.
 */
package com.obbezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.obbezo.R;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Flow selector read from the label extra: 0 is register, 1 is password recovery, 2 is
     * payment-password recovery. Any other value leaves the title unset, and the code button then
     * sends nothing.
     */
    int fromLabel;
    LinearLayout back;
    TextView title, nextTep, getCodeBtn;
    AbHttpUtil mAbHttpUtil;
    EditText codeEdit, phoneEdit;
    MyCount timerDown;
    SaveGetUserMsg userMsg;
    private static final String TAG = "RegisterActivity";
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        userMsg = new SaveGetUserMsg(this);
        // getExtras must be non-null here, so the starting intent has to carry extras. Without a
        // label key, getInt returns 0 and the register flow is used.
        fromLabel = this.getIntent().getExtras().getInt("label");
        title = (TextView) findViewById(R.id.register_title_text);
        switch (fromLabel) {
            case 0:
                title.setText("注册");
                break;
            case 1:
                title.setText("找回密码");
                break;
            case 2:
                title.setText("找回支付密码");
                break;
        }
        back = (LinearLayout) findViewById(R.id.register_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // 5 * 1000 = 5000 ms, set on the instance that both the send and verify requests use.
        mAbHttpUtil.setTimeout(5 * 1000);
        phoneEdit = (EditText) findViewById(R.id.register_phone_edit);
        codeEdit = (EditText) findViewById(R.id.register_code_edit);
        getCodeBtn = (TextView) findViewById(R.id.register_getCode);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks count only while the button shows the idle label. During a countdown it
                // shows seconds and is disabled, and MyCount.onFinish restores the label.
                if (getCodeBtn.getText().toString().equals("获取验证码")) {
                    if (!isMobileNO(phoneEdit.getText().toString())) {
                        Toast.makeText(RegisterActivity.this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                    } else {
                        // Register asks for code type "1"; both recovery flows ask for type "0".
                        switch (fromLabel) {
                            case 0:
                                sendCode(phoneEdit.getText().toString(), "1");
                                break;
                            case 1:
                            case 2:
                                sendCode(phoneEdit.getText().toString(), "0");
                                break;
                        }
                    }
                }
            }
        });
        nextTep = (TextView) findViewById(R.id.register_next_tep);

        nextTep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are rejected before the format check, so an empty phone gets the
                // empty-field message, not the format one.
                if (phoneEdit.getText().toString().equals("") || codeEdit.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this, "手机号或验证码不能为空！", Toast.LENGTH_LONG).show();
                } else if (!isMobileNO(phoneEdit.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
                } else {
                    verificationCode(phoneEdit.getText().toString(), codeEdit.getText().toString());
                }

            }
        });
        // setOnClickListener makes a view clickable, so this must come after it. The next button
        // then starts disabled until the watcher sees 11 characters.
        nextTep.setClickable(false);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length 11 only enables the button; the format is checked again by isMobileNO on
                // click. Typing the 11th digit swaps in the active background, and deleting one
                // restores the inactive one.
                if (s.toString().length() == 11) {
                    nextTep.setBackground(getResources().getDrawable(R.drawable.shape_bg_register));
                    nextTep.setClickable(true);
                } else {
                    nextTep.setBackground(getResources().getDrawable(R.drawable.shape_register_next_one));
                    nextTep.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //验证验证码是否正确
    void verificationCode(final String phoneNum, final String codeNum) {
        AbRequestParams params = new AbRequestParams();
        // Fields are joined unescaped into one query string with an empty userid. The whole string
        // is Base64 encoded and sent as key.
        String value = "yunyoutype=" + "0802" + "&userid=" + "" + "&phone=" + phoneNum +
                "&code=" + codeNum + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel();
        String encodeKey = Base64Utils.base64Encode(value);
        params.put("key", encodeKey);
        mAbHttpUtil.post("https://api.gameapp.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("status").equals("1")) {
                        // Payment-password recovery goes to PaymentPasswordResetActivity with
                        // label 1. Registration and password recovery go to ResetPasswordActivity
                        // with the original label and the phone number.
                        if (fromLabel == 2) {
                            userMsg.savePhoneNum(phoneNum);
                            Intent intent = new Intent(RegisterActivity.this, PaymentPasswordResetActivity.class);
                            intent.putExtra("label", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(RegisterActivity.this, ResetPasswordActivity.class);
                            intent.putExtra("label", fromLabel);
                            intent.putExtra("phoneNum", phoneNum);
                            startActivity(intent);
                            finish();
                            // finish only schedules the close, so the phone number is still saved
                            // after it.
                            userMsg.savePhoneNum(phoneNum);
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "验证码错误！", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    // A malformed body or a missing status is only printed; the user sees no
                    // message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                ToastUtils.toast(RegisterActivity.this, error.getMessage());

            }

        });
    }

    //发送验证码
    void sendCode(String phoneNum, String type) {
        AbRequestParams params = new AbRequestParams();
        String value = "yunyoutype=" + "0801" + "&userid=" + "" + "&phone=" + phoneNum + "&type=" + type + "&udid="
                + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel();
        String encodeKey = Base64Utils.base64Encode(value);
        params.put("key", encodeKey);
        mAbHttpUtil.post("https://api.gameapp.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("status").equals("1")) {
                        // 60000 ms at 1000 ms intervals: the button is disabled and counts down
                        // from about 59 seconds before it is enabled again.
                        timerDown = new MyCount(60000, 1000);
                        getCodeBtn.setEnabled(false);
                        timerDown.start();
                        // If data is missing here, or time just below, the timer is already
                        // running when the catch shows the send-failure toast.
                        JSONObject jsonData = json.getJSONObject("data");
                        // throws if the response carries no "time" field
                        jsonData.getString("time");
                        ToastUtils.toast(RegisterActivity.this, "验证码发送成功！");
                    } else {
                        ToastUtils.toast(RegisterActivity.this, json.getString("msg"));
                    }

                } catch (JSONException e) {
                    AbToastUtil.showToast(RegisterActivity.this, "验证码发送失败！");
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");

            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                AbToastUtil.showToast(RegisterActivity.this, error.getMessage());

            }

        });


    }

    /**
     * Countdown for the code button. Each tick shows whole seconds left, for example 42750 ms /
     * 1000 = 42. Finishing restores the idle label that the click handler checks and enables the
     * button again.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //判断手机格式是否正确
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a prefix of 130-139, 145, 147, 150-153, 155-159, 170-179 or
        // 180-189, followed by eight digits. For example, 13812345678 matches, while 15412345678
        // and 1381234567 do not. The pattern is compiled again on each call.
        Pattern p = Pattern
                .compile("^(13[0-9]|14[57]|15[0-35-9]|17[0-9]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获得渠道内容
     *
     * @param context
     */
    public void initChannelContent(Context context) {
        // 获得渠道信息
        final String META_INFO_CHANNEL = "META-INF/mch.properties";
        // zipFile stays null if opening fails, so finally closes it only when it was opened.
        ZipFile zipFile = null;
        String cpaChannel = "";
        // 获取apk路径
        ApplicationInfo appInfo = context.getApplicationInfo();
        // sourceDir is the path of the installed APK, which is read here as a zip archive.
        String sourceDir = appInfo.sourceDir;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // An entry name containing "../" stops the whole scan, so no later entry is
                // examined.
                if (entryName.contains("../")) {
                    break;
                }
                // 渠道信息是此开头
                if (entryName.startsWith(META_INFO_CHANNEL)) {
                    // getSize returns -1 when the size is unknown, so such an entry is skipped
                    // like an empty one, yet it still ends the scan through the break below.
                    if (entry.getSize() > 0) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                        String line;
                        while (null != (line = br.readLine())) {
                            // Each line is appended to cpaChannel, and the accumulated text is
                            // parsed again, so its promote_account value is toasted once per line
                            // read.
                            cpaChannel += line;
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(cpaChannel);
                            String promote_account = jsonObject.getString("promote_account");
                            ToastUtils.toast(this, promote_account);
                        }
                        br.close();
                    }
                    // Only the first entry whose name starts with the channel path is read.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
