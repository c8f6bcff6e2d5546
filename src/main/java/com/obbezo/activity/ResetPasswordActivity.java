/*
 * Shows a password screen where the user types a new password twice, checks it, and then either
 * registers a new account or changes the password of an existing one. The integer extra "label"
 * chooses the path: 0 leads to register(), any other value leads to changePassword(). Both calls
 * build a query string from the password, the phone number and user id stored in SaveGetUserMsg,
 * and device details. They Base64-encode it, POST it as the "key" parameter through the shared
 * AbHttpUtil, and read a JSON reply whose "status" of "1" means success. At creation the screen
 * also reads a channel JSON file packed inside the APK to fill promote_account.
 */
package com.obbezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    TextView complete;
    String phoneNum = "";
    EditText passwordEdit1;
    EditText passwordEdit2;
    LinearLayout back;
    TextView userPromise;
    ImageView agreeImg;
    TextView title;
    LoadingDialog dialog;
    SaveGetUserMsg userMsg;
    AbHttpUtil mAbHttpUtil;
    /**
     * Mode taken from the launching intent: 0 means register a new account, anything else means
     * change the password; it sets both the title and what the complete button sends.
     */
    int fromLabel;
    /**
     * Agreement checkbox state, 1 when checked; it starts at 1 so the screen opens with the terms
     * accepted.
     */
    int agreeLabel = 1;
    /**
     * Filled by initChannelContent from the packaged channel file and left as "" when no such file
     * is found or it is empty.
     */
    private String promote_account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; Bundle.getInt returns 0 when "label" is absent,
        // so a missing key picks the register path.
        fromLabel = bundle.getInt("label");
        dialog = new LoadingDialog(ResetPasswordActivity.this);
        userMsg = new SaveGetUserMsg(ResetPasswordActivity.this);
        mAbHttpUtil = AbHttpUtil.getInstance(ResetPasswordActivity.this);
        // A timeout of 10000 ms (10 seconds) on the shared client applies to both the register and
        // change-password requests.
        mAbHttpUtil.setTimeout(10000);

        back = (LinearLayout) findViewById(R.id.reset_password_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userPromise = (TextView) findViewById(R.id.user_promise);
        userPromise.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
        userPromise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://app.game-portal.example/html/claim"));
                // Points the intent at the stock browser first so the terms page opens there when
                // it is installed.
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    intent.setComponent(null); // no stock browser: any browser opens the terms
                }
                startActivity(intent);
            }
        });

        passwordEdit1 = (EditText) findViewById(R.id.input_password1);
        passwordEdit2 = (EditText) findViewById(R.id.input_password2);

        title = (TextView) findViewById(R.id.reset_password_title);
        // Label 0 gets the set-password title, and every other label gets the reset title.
        if(fromLabel==0){
            title.setText("设置密码");
        }else{
            title.setText("重置密码");
        }
        agreeImg = (ImageView) findViewById(R.id.agree_img);
        // The checked image matches the initial agreeLabel of 1; each tap below flips both
        // together so they stay in step.
        agreeImg.setImageResource(R.drawable.agree_img);
        complete = (TextView) findViewById(R.id.reset_password_complete);
        agreeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeLabel == 0) {
                    agreeImg.setImageResource(R.drawable.agree_img);
                    agreeLabel = 1;
                } else {
                    agreeImg.setImageResource(R.drawable.agree_default);
                    agreeLabel = 0;
                }
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the agreement is unchecked a tap does nothing and shows no message.
                if (agreeLabel == 0) {
                } else {
                    // Checks run in this order: both fields filled, both equal, length 6 to 10,
                    // then letters and digits only; the first failed check shows its toast and
                    // stops.
                    if ((passwordEdit1.getText().toString().equals("")) || (passwordEdit2.getText().toString().equals(""))) {
                        Toast.makeText(ResetPasswordActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
                    } else {
                        if (!passwordEdit1.getText().toString().equals(passwordEdit2.getText().toString())) {
                            Toast.makeText(ResetPasswordActivity.this, "两次密码输入不同！", Toast.LENGTH_LONG).show();
                        } else {
                            String passwordStr = passwordEdit1.getText().toString();

                            // For example "abc12" (5 characters) and "abcdef12345" (11) are
                            // rejected here, while "abc123" (6) goes on to the pattern check.
                            if (passwordStr.length() < 6 || passwordStr.length() > 10) {
                                Toast.makeText(ResetPasswordActivity.this, "密码长度应该在6-10位！", Toast.LENGTH_LONG).show();
                            } else {
                                // The length was already limited to 6–10, so in effect this only
                                // demands letters and digits: "abc123" passes, and "abc-123" fails
                                // and gets a toast.
                                String passwordPattern = "[0-9a-zA-Z]{4,23}";
                                if (passwordStr.matches(passwordPattern)) {
                                    // Only label 0 registers; changePassword reads the second
                                    // field itself, which by now equals the first.
                                    if (fromLabel == 0) {
                                        register(passwordEdit1.getText().toString());
                                    }else{
                                        changePassword();
                                    }
                                } else {
                                    Toast.makeText(ResetPasswordActivity.this, "密码只能由字母和数字组成！", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }
                }
            }
        });

        // setOnClickListener above makes the view clickable, so it is turned off again here until
        // the first field gets text.
        complete.setClickable(false);
        passwordEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first password field drives the button; the second field's content does
                // not change its state.
                if (s.toString().length() > 0) {
                    complete.setBackground(getResources().getDrawable(R.drawable.shape_bg_register));
                    complete.setClickable(true);
                } else {
                    complete.setBackground(getResources().getDrawable(R.drawable.shape_register_next_one));
                    complete.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs once per creation and only fills promote_account; the password flow does not wait
        // on it.
        initChannelContent(this);

    }

    /**
     * Shows the loading dialog at once and sends the change request with an empty old password. On
     * a status of "1" it opens LoginActivity and closes this screen; any other status closes the
     * dialog without a message.
     */
    public void changePassword() {
        dialog.show();
        AbRequestParams params = new AbRequestParams();
        // Values are joined into the string as typed or as stored, so the server gets the raw
        // password, phone and user id inside the Base64 text.
        String paramsString = "yunyoutype=0005&password=&newpassword=" + passwordEdit2.getText().toString()
                + "&phone=" + userMsg.getPhoneNum() + "&type=0&userid=" + userMsg.getUserId() +
                "&udid=" + DeviceUtils.getDeviceId(ResetPasswordActivity.this) + "&device=" + DeviceUtils.getPhoneModel();
        String paramsStr = Base64Utils.base64Encode(paramsString);
        params.put("key", paramsStr);
        mAbHttpUtil.post("http://le.game-portal.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The dialog is cancelled here as well as in onSuccess and onFailure, so it closes
                // whichever way the request ends.
                dialog.cancel();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when "status" is missing; that case, like
                    // invalid JSON, is only printed.
                    if (jsonObject.getString("status").equals("1")) {
                        Intent gotoLogin = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        startActivity(gotoLogin);
                        finish();
                        Toast.makeText(ResetPasswordActivity.this, "您已找回密码！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(ResetPasswordActivity.this, error.getMessage());
                dialog.cancel();
            }
        });
    }

    /**
     * Sends a registration for the stored phone number with an empty user id, and on success
     * stores the user id, password and invite code the server returns.
     */
    void register(final String password) {
        final SaveGetUserMsg userMsg = new SaveGetUserMsg(ResetPasswordActivity.this);
        AbRequestParams params = new AbRequestParams();
        String paramsString = "yunyoutype=0001&password=" + password + "&phone=" + userMsg.getPhoneNum() +
                "&userid=&udid=" + DeviceUtils.getDeviceId(ResetPasswordActivity.this)
                +"&device=" + DeviceUtils.getPhoneModel();

        String paramsStr = Base64Utils.base64Encode(paramsString);
        params.put("key", paramsStr);
        mAbHttpUtil.post("http://le.game-portal.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // Unlike changePassword, the dialog appears only once the request starts and is
                // dismissed in onSuccess and onFailure.
                dialog.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // For a status of "1" the reply must hold a "data" object with "userid" and
                    // "invitecode"; if either is missing it falls to the catch below, which shows
                    // a failure toast and closes the screen.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String userIdStr = data.getString("userid");
                        String inviteCodeStr = data.getString("invitecode");
                        // The local userMsg is saved to before the next screen starts, so
                        // InputInvitateCodeActivity can read the new id and invite code.
                        userMsg.saveUserId(userIdStr);
                        userMsg.savePassword(password);
                        userMsg.saveInviteCode(inviteCodeStr);
                        ToastUtils.toast(ResetPasswordActivity.this, "注册成功");
                        Intent gotoInputInvitate = new Intent(ResetPasswordActivity.this, InputInvitateCodeActivity.class);
                        startActivity(gotoInputInvitate);
                        finish();
                    } else {
                        // Any status other than "1" shows the server's "msg" text and keeps the
                        // screen open so the user can retry.
                        ToastUtils.toast(ResetPasswordActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.toast(ResetPasswordActivity.this, "注册失败");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String headers, Throwable error) {
                dialog.dismiss();
                ToastUtils.toast(ResetPasswordActivity.this, error.getMessage());
            }
        });
    }

    /**
     * Opens the installed APK as a zip and looks for an entry starting with
     * META-INF/mch.properties. If one is found with content, its lines are joined and parsed as
     * JSON to get promote_account. An IOException is only printed, and the zip is closed in every
     * case.
     */
    public void initChannelContent(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        com.alibaba.fastjson.JSONObject mchInfo;
        String cpaChannel="";

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String pathName = "META-INF/mch.properties";
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The scan ends at the first entry name containing "../", so later entries are not
                // examined, even a matching one.
                if (entryName.contains("../")) {
                    break;
                }
                if (entryName.startsWith(pathName)) {
                    // ZipEntry.getSize returns -1 when the size is unknown, so such an entry, like
                    // an empty one, is skipped.
                    if (entry.getSize() > 0) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));

                        String line;
                        while ((line = bf.readLine()) != null) {
                            // Lines are joined with no separator, which suits a JSON object split
                            // over several lines.
                            cpaChannel += line;
                        }
                        mchInfo = JSON.parseObject(cpaChannel);
                        promote_account = mchInfo.getString("promote_account");
                        bf.close();
                    }
                    // Only the first matching entry is used, whether or not it had content.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
