/*
 * Screen where a logged-in user enters someone else's invite code and submits it to the server.
 * onCreate binds the views, builds the helpers in initUtils and keeps the get button disabled
 * until the input is non-empty. A click on the get button passes the trimmed-of-nothing text to
 * useOtherInviteCode, which posts it asynchronously. The shared loading dialog is shown when the
 * request starts and dismissed on success or failure. The screen closes itself only when the
 * server answers with status "1".
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.obbezo.R;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import org.json.JSONObject;

public class InputInvitateCodeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.fl_back)
    FrameLayout flBack;
    @Bind(R.id.invitate_code_top_left_diver)
    ImageView invitateCodeTopLeftDiver;
    @Bind(R.id.et_mine)
    EditText etMine;
    @Bind(R.id.tv_get)
    TextView tvGet;

    /**
     * Created once in initUtils and shared by every request, so the show and dismiss calls of
     * overlapping requests act on the same dialog.
     */
    private LoadingDialog mLoadingDialog;

    AbHttpUtil mAbHttpUtil;
    SaveGetUserMsg userMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invitate_code_ok);
        ButterKnife.bind(this);
        initUtils();
        // This must come after ButterKnife.bind, because setOnClickListener inside bind makes the
        // view clickable again.
        tvGet.setClickable(false);
        etMine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button with the active background. Deleting the
                // last character, for example going from "A" to "", disables it and restores the
                // inactive background.
                if (s.toString().length() > 0) {
                    tvGet.setBackground(getResources().getDrawable(R.drawable.shape_bg_register));
                    tvGet.setClickable(true);
                } else {
                    tvGet.setBackground(getResources().getDrawable(R.drawable.shape_register_next_one));
                    tvGet.setClickable(false);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * The user id, the code, the device id and the phone model are joined into one query-style
     * string and Base64-encoded. That string is then sent as the single "key" form field.
     */
    void useOtherInviteCode(final String inviteCode) {
        AbRequestParams params = new AbRequestParams();
        String temp = Base64Utils.base64Encode("yunyoutype=0002&userid=" + userMsg.getUserId() + "&invitecode=" + inviteCode + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel());
        params.put("key", temp);
        mAbHttpUtil.post("http://server.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // The dialog is opened here, not before the post call, so it shows only once the
                // HTTP library starts the request.
                mLoadingDialog.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // not valid JSON.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(content);
                    ToastUtils.toast(InputInvitateCodeActivity.this, jsonObject.getString("msg"));
                    // The server's "msg" has already been shown in any case; only status "1"
                    // leaves the screen, and other statuses let the user edit the code and retry.
                    if (jsonObject.getString("status").equals("1")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or missing-key error lands here; the dialog is already dismissed.
                    ToastUtils.toast(InputInvitateCodeActivity.this, "获取服务器数据失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The network failure path shows the throwable's message and then closes the
                // loading dialog.
                ToastUtils.toast(InputInvitateCodeActivity.this, error.getMessage());
                mLoadingDialog.dismiss();
            }
        });
    }

    private void initUtils() {
        mLoadingDialog = new LoadingDialog(InputInvitateCodeActivity.this);
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Timeout in milliseconds, so requests give up after 5 seconds.
        mAbHttpUtil.setTimeout(5000);//请求超时时间
        userMsg=new SaveGetUserMsg(this);

    }

    /**
     * Reached from both the ButterKnife binder listeners and this annotation; the switch picks the
     * action by view id.
     */
    @OnClick({R.id.fl_back, R.id.tv_get})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_get:
                String inviteCode=etMine.getText().toString();
                // This check stays even though an empty field disables the button, since the click
                // handler does not rely on the clickable state.
                if (TextUtils.isEmpty(inviteCode)){
                    ToastUtils.toast(this,"请输入邀请码");
                }else {
                    useOtherInviteCode(inviteCode);
                }

                break;
            default:
                break;

        }

    }

}
