/*
 * Shows the signed-in user's profile card: the stored avatar and nickname, rows that lead to the
 * nickname, password and payment-password screens, and an exit button. onCreate binds views,
 * builds the helpers and attaches listeners, and onStart refreshes the nickname each time the
 * screen becomes visible. Tapping the avatar row opens a single-image picker whose result comes
 * back to onActivityResult. That method uploads the file and, on a status of "1", shows the
 * returned image and stores its URL through SaveGetUserMsg.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obbezo.R;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.LogUtils;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCardActivity extends BaseActivity {


    LinearLayout back;
    RelativeLayout resetPassword;
    TextView userName;
    String nickName;
    RelativeLayout nickNameChange;
    private Button btn_exit;

    /**
     * Request code passed to the picker and checked in onActivityResult; both sides read this one
     * field, so they always match.
     */
    private static  int REQUEST_IMAGE = 1;

    private MyHttpUtils mHttpUtils;
    private LoadingDialog mLoadingDialog;
    SaveGetUserMsg userMsg;
    @Bind(R.id.iv_header)
    ImageView ivHeader;
    @Bind(R.id.personal_card_back)
    LinearLayout personalCardBack;
    @Bind(R.id.personal_card_top_left_diver)
    ImageView personalCardTopLeftDiver;
    @Bind(R.id.personal_card_head_img_right)
    ImageView personalCardHeadImgRight;
    @Bind(R.id.personal_card_head_img)
    ImageView personalCardHeadImg;
    @Bind(R.id.head_img_layout)
    RelativeLayout headImgLayout;
    @Bind(R.id.personal_card_userName)
    TextView personalCardUserName;
    @Bind(R.id.nickname_layout)
    RelativeLayout nicknameLayout;
    @Bind(R.id.personal_card_payment_password_layout)
    RelativeLayout personalCardPaymentPasswordLayout;
    @Bind(R.id.personal_card_password_layout)
    RelativeLayout personalCardPasswordLayout;
    RelativeLayout paymentPassword;
    @Bind(R.id.btn_exit)
    Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_card);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout; it also attaches the head image row's click handler.
        ButterKnife.bind(this);
        userMsg = new SaveGetUserMsg(this);

        mLoadingDialog = new LoadingDialog(this);
        mHttpUtils = new MyHttpUtils(this);
        back = (LinearLayout) findViewById(R.id.personal_card_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userName = (TextView) findViewById(R.id.personal_card_userName);


        nickNameChange = (RelativeLayout) findViewById(R.id.nickname_layout);
        nickNameChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PersonalCardActivity.this,NickNameChangeActivity.class);
                startActivity(i);
            }
        });


        resetPassword = (RelativeLayout) findViewById(R.id.personal_card_password_layout);
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PersonalCardActivity.this,ChangePasswordActivity.class);
                startActivity(i);
                // finish() removes this screen, so leaving the password screen goes to whatever
                // was below this one rather than back here.
                finish();
            }
        });


        paymentPassword = (RelativeLayout) findViewById(R.id.personal_card_payment_password_layout);
        paymentPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PersonalCardActivity.this,PaymentPasswordResetActivity.class);
                // The extra "label" is set to 0 for PaymentPasswordResetActivity to read; unlike
                // the password row, this screen stays open underneath.
                i.putExtra("label",0);
                startActivity(i);

            }
        });


        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                forceOffline();
            }
        });

        // The stored avatar URL is drawn cropped to a circle; the same request shape is used again
        // after a successful upload.
        Glide.with(this)
                .load(userMsg.getUserImgUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivHeader);
    }




    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart rather than onCreate so that a nickname stored while another screen was
        // in front, such as the nickname editor, shows when this screen returns.
        userName.setText(userMsg.getNickName());
    }

    @OnClick(R.id.head_img_layout)
    public void onClick() {
        changeHead();
    }

    private void changeHead() {
        // single() limits the picker to one image and showCamera(true) offers a camera option; the
        // result arrives in onActivityResult under REQUEST_IMAGE.
        MultiImageSelector.create(this)
                .showCamera(true)
                .single()
                .start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and is ignored, as is any
        // other request code.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            final List<String> path = data.getStringArrayListExtra("select_result");
            if (path.size() > 0) {
                Map<String, String> imgParams = new HashMap<>();
                imgParams.put("userid", new SaveGetUserMsg(this).getUserId());
                // The first selected path serves as both the part's file name and the file to
                // read; the user id goes along as a form field.
                OkHttpUtils.post()
                        .addFile("file", path.get(0), new File(path.get(0)))
                        .url("http://api.example/upload/avtar")
                        .params(imgParams)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Transport errors, such as having no network, show the
                                // exception's message; nothing is stored and the avatar stays as
                                // it was.
                                ToastUtils.toast(PersonalCardActivity.this, e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LogUtils.e("header", response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // Only status "1" counts as success; any other status shows
                                    // the server's msg. An unreadable reply shows a read failure.
                                    if (object.getString("status").equals("1")) {
                                        // A missing data object or url also throws JSONException
                                        // and ends in the read-failure toast below.
                                        String url = object.getJSONObject("data").getString("url");
                                        Glide.with(PersonalCardActivity.this)
                                                .load(url)
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .into(ivHeader);
                                        // Saving the URL makes the next onCreate load the new
                                        // avatar.
                                        userMsg.saveUserImgUrl(url);
                                        ToastUtils.toast(PersonalCardActivity.this, "修改头像成功!");
                                    }else{
                                        ToastUtils.toast(PersonalCardActivity.this, object.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.toast(PersonalCardActivity.this, "获取服务器数据失败！");
                                }
                            }
                        });
            }
        }
    }
}
