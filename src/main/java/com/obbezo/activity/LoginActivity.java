/*
 * Login screen that sends the phone number and password to the server and, on status "1", stores
 * the returned account data through SaveGetUserMsg and closes. The login button is enabled only
 * while the phone field holds exactly 11 characters, and the password is checked at click time.
 * Two links open RegisterActivity with a "label" extra of 0 or 1 and finish this screen.
 * adaptSoftKeyboard listens to layout changes and to focus moves between the two fields. It shifts
 * the root layout up with a negative top padding when the soft keyboard leaves too little visible
 * height for the focused field.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obbezo.R;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    LinearLayout back;
    EditText phoneNum;
    EditText password;
    TextView loginBtn;
    TextView registerQuickly;
    TextView forgotPassword;

    AbHttpUtil mAbHttpUtil;
    SaveGetUserMsg userMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be set before any click can reach login, whose success path writes through it.
        userMsg=new SaveGetUserMsg(this);
        back = (LinearLayout) findViewById(R.id.login_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setTimeout(5000);//请求超时时间

        phoneNum = (EditText) findViewById(R.id.login_user_edit);
        password = (EditText) findViewById(R.id.login_password_edit);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only clickable at 11 phone characters, but the password may still
                // be empty, so both fields are checked here.
                if (phoneNum.getText().toString().equals("") || password.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    login(phoneNum.getText().toString(), password.getText().toString());
                }
            }
        });

        registerQuickly = (TextView) findViewById(R.id.register_quickly_text);
        registerQuickly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Label 0 and label 1 (the forgot-password link below) open the same
                // RegisterActivity; this screen finishes in both cases, so back does not return to
                // it.
                intent.putExtra("label", 0);
                startActivity(intent);
                finish();
            }
        });

        forgotPassword=(TextView)findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                intent.putExtra("label",1);
                startActivity(intent);
                finish();
            }
        });

        //适应软键盘
        adaptSoftKeyboard();

        //检测输入框中的内容
        loginBtn.setClickable(false);
        // The setClickable(false) just above runs after setOnClickListener, which had made the
        // button clickable. From then on only this watcher toggles it.
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only exactly 11 characters enable the button. For example, "1380000000" (10
                // chars) or a 12-char string leave it disabled with the inactive background.
                if (s.toString().length() == 11) {
                    loginBtn.setBackground(getResources().getDrawable(R.drawable.shape_bg_register));
                    loginBtn.setClickable(true);
                } else {
                    loginBtn.setBackground(getResources().getDrawable(R.drawable.shape_register_next_one));
                    loginBtn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The phone, password, an empty userid, device id and model are joined into one query-style
     * string, Base64-encoded and posted as the "key" field. The dialog is created per call and
     * shown before the request is queued.
     */
    void login(final String phoneNum, final String password) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        AbRequestParams params = new AbRequestParams();
        String temp = Base64Utils.base64Encode("yunyoutype=0003&phone=" + phoneNum + "&loginpassword="+password+"&userid=&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
        params.put("key", temp);
        mAbHttpUtil.post("http://server.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // cancel runs before parsing, so the dialog closes whatever the body holds.
                dialog.cancel();
                Log.d(TAG, "onSuccess");
                try {
                    JSONObject root=new JSONObject(content);
                    // The user id and invite code come from the nested "data" object, while
                    // "is_paypwd" is read as an int from the root object. All must be present, or
                    // a JSONException is thrown.
                    if (root.getString("status").equals("1")) {
                        JSONObject jsonObject = root.getJSONObject("data");
                        userMsg.savePhoneNum(phoneNum);
                        userMsg.savePassword(password);
                        userMsg.saveUserId(jsonObject.getString("usrid"));
                        userMsg.saveInviteCode(jsonObject.getString("invitecode"));
                        // The saves before this line are not undone if it throws, but the catch
                        // below then blanks the user id.
                        userMsg.savePayPasswordLabel(root.getInt("is_paypwd"));
                        finish();
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, root.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure stores an empty user id, so a partly saved login does not
                    // keep an id.
                    userMsg.saveUserId("");
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                dialog.cancel();
                // The network failure path closes the dialog and shows a fixed message; nothing is
                // stored.
                Toast.makeText(LoginActivity.this, "访问服务器失败！请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Shift offsets are zero or negative pixel values. They are written only when the visible
     * height falls short of the matching needed height, so each keeps its last shortfall after the
     * keyboard closes.
     */
    private int phoneNumNeedHeight, passwordNeedHeight;
    private int paddingBottomPhoneNum, paddingBottomPassword;

    /**
     * The needed heights are the visible page heights, in pixels, at which each field is fully
     * shown. The offset applied is the visible height minus that need.
     */
    private void adaptSoftKeyboard() {
        //输入框完整显示所需的页面高度,弹出软键盘时可见高度会减去软键盘的高度
        phoneNumNeedHeight = UIUtils.dip2px(this, 249);
        // The password field needs more height than the phone field, so its offset is always the
        // larger upward shift when both fall short.
        passwordNeedHeight = UIUtils.dip2px(this, 313);
        paddingBottomPhoneNum = 0;
        paddingBottomPassword = 0;
        final LinearLayout llRoot = (LinearLayout) findViewById(R.id.ll_root);
        // Runs on every layout pass, including each time the keyboard opens or closes and after
        // each setPadding call below.
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //当前llRoot的 矩形
                Rect r = new Rect();
                // The frame is the part of the window not covered by system UI or the keyboard, so
                // its height drops while the keyboard is open.
                llRoot.getWindowVisibleDisplayFrame(r);

                //可见区域高度小于所需高度时,计算布局需要上移的偏移量
                if (r.height() < phoneNumNeedHeight) {
                    // Example: with a need of 900 px and a visible height of 750 px, the offset
                    // becomes -150. A top padding of -150 pulls the content up by 150 px.
                    paddingBottomPhoneNum = r.height() - phoneNumNeedHeight;
                }
                if (r.height() < passwordNeedHeight) {
                    paddingBottomPassword = r.height() - passwordNeedHeight;
                }
                if (phoneNum.hasFocus()) {       //如果edittext获取焦点,则指定其目标屏幕显示位置
                    if (r.height() < phoneNumNeedHeight) {  //软键盘遮住了输入框,上移布局
                        // The padding is applied only for the focused field; when neither field
                        // has focus, the padding is left as it was.
                        llRoot.setPadding(0, paddingBottomPhoneNum, 0, 0);
                    } else {
                        // Once the visible height is enough again, the layout returns to its
                        // unshifted position.
                        llRoot.setPadding(0, 0, 0, 0);
                    }
                }
                if (password.hasFocus()) {       //如果edittext获取焦点,则指定其目标屏幕显示位置
                    if (r.height() < passwordNeedHeight) {  //软键盘遮住了输入框,上移布局
                        llRoot.setPadding(0, paddingBottomPassword, 0, 0);
                    } else {
                        llRoot.setPadding(0, 0, 0, 0);
                    }
                }

            }
        });

        //焦点切换到手机号输入框时调整布局偏移
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This catches a focus move from password to phone, where a layout pass may not
                // follow. The stored phone offset is reapplied only if the phone field already
                // reports focus.
                if (hasFocus == false) {
                    if (phoneNum.hasFocus()){
                        llRoot.setPadding(0, paddingBottomPhoneNum, 0, 0);
                    }
                }
            }
        });

        //焦点切换到密码输入框时调整布局偏移
        phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This is the mirror case for phone to password, and it reuses the password offset
                // from the last short layout.
                if (hasFocus == false) {
                    if (password.hasFocus()){
                        llRoot.setPadding(0, paddingBottomPassword, 0, 0);
                    }
                }
            }
        });
    }
}
