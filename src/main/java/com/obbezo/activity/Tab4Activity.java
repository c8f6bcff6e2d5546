/*
 * Runs a personal-center screen: onCreate binds views, creates the HTTP client, loading dialog and
 * user-message store, draws a rounded default avatar and wires the row click handlers, most of
 * which send a user whose stored user id is empty to LoginActivity. Each onPostResume either fills
 * placeholders through unlogin() or calls refresh(), which shows the dialog and posts a
 * Base64-encoded query whose JSON reply fills the header, or swaps in the network-error panel. The
 * exit row posts a similar query and, on status "1", blanks the stored user fields and returns to
 * the placeholders. onResume reloads the avatar with Glide, and the back key must be pressed twice
 * to leave.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obbezo.R;
import com.obbezo.event.MessageEvent;
import com.obbezo.global.GlobalConstants;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The isRefreshing flag, the loading dialog and the normal and error panels are shared between
 * refresh(), the request callback and the retry button.
 */
public class Tab4Activity extends BaseActivity implements OnClickListener {

    RelativeLayout personalCardRelative;
    RelativeLayout fastRecharge;
    RelativeLayout messageCenter;
    RelativeLayout invitateCode;
    RelativeLayout linkCustomer;
    RelativeLayout aboutUs;
    //退出登录
    TextView exitLogin;
    LinearLayout back;
    ImageView userImg;
    TextView userName;
    ImageView userPhoneImg;
    TextView userPhone;
    TextView ledouText;
    TextView ledianText;
    ImageView ivDot;
    TextView tvTradeDetail;
    /**
     * These profile fields are written only by the getPersonalMsg success callback and then copied
     * into the header views.
     */
    String phoneNum;
    String ledou;
    String ledian;
    int notReadLabel;
    String nickName;
    String userImgUrl;
    SaveGetUserMsg userMsg;
    LoadingDialog dialog;
    /**
     * Set true in refresh() and cleared by both onGetDataSucc() and onNetError(), so it stays true
     * only while a profile request is in flight.
     */
    public boolean isRefreshing;
    AbHttpUtil mAbHttpUtil;
    private LinearLayout llNormal;
    private FrameLayout flNetError;
    private Button btnRefresh;
    private RelativeLayout rlTitle;
    private WebView webView;
    private LinearLayout ll_ledou, ll_card;
    RelativeLayout personal_center_recycle_layout;
    RelativeLayout rl_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView() must run before setOnEventHappened(), which reads btnRefresh, and initUtils()
        // must run before any handler reads userMsg or dialog.
        setContentView(R.layout.activity_personal_center);
        findView();
        initUtils();
        setOnEventHappened();

        // The bundled avatar is masked with a 200-pixel corner radius here; onResume runs after
        // onCreate and loads the stored avatar into the same view, replacing this bitmap.
        Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avter);
        //把图片变成圆角
        Bitmap roundBitmap = toRoundCorner(avatar, 200);
        userImg.setImageBitmap(roundBitmap);

        personalCardRelative = (RelativeLayout) findViewById(R.id.to_personal_card_layout);
        personalCardRelative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty user id is this screen's sign of being logged out; the same early
                // return to LoginActivity guards the card, recharge, message, invitation, recycle,
                // card-list and recharge-card rows.
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(Tab4Activity.this, PersonalCardActivity.class);
                startActivity(intent);
            }
        });

        fastRecharge = (RelativeLayout) findViewById(R.id.personal_center_fast_recharge_layout);
        fastRecharge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(Tab4Activity.this, RechargeCenterActivity.class);
                startActivity(intent);
            }
        });

        messageCenter = (RelativeLayout) findViewById(R.id.personal_center_msg_center_layout);
        messageCenter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent msgIntent = new Intent(Tab4Activity.this, MessageCenterListActivity.class);
                startActivity(msgIntent);
            }
        });
        invitateCode = (RelativeLayout) findViewById(R.id.personal_center_invitate_codce_layout);
        invitateCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(Tab4Activity.this, ShareInvitateCodeActivity.class);
                startActivity(intent);
            }
        });
        linkCustomer = (RelativeLayout) findViewById(R.id.personal_center_link_customer_layout);
        linkCustomer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Customer contact, about-us and trade details open without any login check.
                Intent intent = new Intent(Tab4Activity.this,
                        OnlineServiceActivity.class);
                startActivity(intent);

            }
        });
        aboutUs = (RelativeLayout) findViewById(R.id.personal_center_aboutus_layout);
        aboutUs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tab4Activity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        exitLogin = (TextView) findViewById(R.id.exit_login);
        exitLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no stored user id only a toast is shown; otherwise the sign-out request is
                // sent with that id.
                if (userMsg.getUserId().equals("")) {//未登录时提示
                    Toast.makeText(Tab4Activity.this, "您尚未登录！", Toast.LENGTH_SHORT).show();
                } else {
                    signOut(userMsg.getUserId());
                }
            }
        });
        tvTradeDetail = (TextView) findViewById(R.id.trade_details_text);
        tvTradeDetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//进入交易明细
                startActivity(new Intent(Tab4Activity.this, TradeDetailActivity.class));
            }
        });
        ll_ledou = (LinearLayout) findViewById(R.id.ll_ledou);
        ll_ledou.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//充值乐豆
                // This row navigates nowhere itself; it posts a MessageEvent carrying that string
                // on the default EventBus, and the reaction is left to whichever subscriber
                // receives it.
                EventBus.getDefault().post(new MessageEvent("chongzhi"));


            }
        });
        personal_center_recycle_layout = (RelativeLayout) findViewById(R.id.personal_center_recycle_layout);
        personal_center_recycle_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(Tab4Activity.this, RecycleProgressActivity.class);//回收进度
                startActivity(intent);

            }
        });
        //卡列表
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        ll_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(Tab4Activity.this, CardListActivity.class);
                startActivity(intent);
            }
        });
        //充值卡
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        rl_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userMsg.getUserId().equals("")) {//未登录跳转去登录
                    Intent intent = new Intent(Tab4Activity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(Tab4Activity.this, RechargeCardActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs every time the activity returns to the foreground, so the profile is
        // fetched again on each return while a user id is stored.
        if (userMsg.getUserId().equals("")) {
            unlogin();
        } else {
            refresh();
            // The exit row is made visible only here, because unlogin() hides it.
            exitLogin.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // The flag drops taps on the retry button while a request is still pending, so
                // taps do not stack parallel requests.
                if (!isRefreshing) {
                    refresh();
                }
                break;
        }
    }

    private void refresh() {
        // The flag is set before the request is sent, so a retry tap that arrives before the reply
        // is ignored.
        isRefreshing = true;
        dialog.show();
        getPersonalMsg();
    }

    private void initUtils() {
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // Requests through this client give up after 5000 ms and then reach the onFailure path.
        mAbHttpUtil.setTimeout(5000);
        dialog = new LoadingDialog(this);
        userMsg = new SaveGetUserMsg(this);
    }

    private void setOnEventHappened() {
        // Only the retry button is routed to this activity's onClick; every other row has its own
        // anonymous listener.
        btnRefresh.setOnClickListener(this);
    }

    private void findView() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        userImg = (ImageView) findViewById(R.id.user_img);
        userName = (TextView) findViewById(R.id.personal_center_user_name);

        userPhoneImg = (ImageView) findViewById(R.id.personal_center_phone_img);
        userPhone = (TextView) findViewById(R.id.personal_center_user_phone);
        ledouText = (TextView) findViewById(R.id.personal_center_silver_num);
        ledianText = (TextView) findViewById(R.id.personal_center_coin_num);
        ivDot = (ImageView) findViewById(R.id.personal_center_msg_circle);
        tvTradeDetail = (TextView) findViewById(R.id.trade_details_text);
        llNormal = (LinearLayout) findViewById(R.id.ll_normal);
        flNetError = (FrameLayout) findViewById(R.id.fl_Fail);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        webView = (WebView) findViewById(R.id.webView);
    }

    /**
     * Hides the normal content and the trade-detail link and shows the error panel, which contains
     * the retry button.
     */
    public void onNetError() {
        isRefreshing = false;
        dialog.dismiss();
        tvTradeDetail.setVisibility(View.GONE);
        flNetError.setVisibility(View.VISIBLE);
        llNormal.setVisibility(View.GONE);
    }

    public void onGetDataSucc() {
        isRefreshing = false;
        dialog.dismiss();
        flNetError.setVisibility(View.GONE);
        llNormal.setVisibility(View.VISIBLE);
    }

    void getPersonalMsg() {
        AbRequestParams params = new AbRequestParams();
        // The query is built as plain text, with no escaping of its values, then Base64-encoded
        // and sent as the single form field "key"; for user id "42" the text is
        // "yunyoutype=0008&userid=42&udid=<device id>&device=<model>" before encoding.
        String query = "yunyoutype=0008&userid=" + userMsg.getUserId() + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel();
        String encodeString = Base64Utils.base64Encode(query);
        params.put("key", encodeString);
        mAbHttpUtil.post("http://api.example/", params,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The success callback restores the normal layout before parsing, so a
                        // reply whose status is not "1" leaves the normal panel showing its old
                        // values, and a parse failure below switches back to the error panel.
                        onGetDataSucc();
                        try {
                            JSONObject contentObject = new JSONObject(content);
                            if (contentObject.getString("status").equals("1")) {
                                // The rate goes into a global static field, so other screens read
                                // whatever value the latest successful profile reply held.
                                GlobalConstants.DISCOUNT_RATE = contentObject.getDouble("rate");
                                JSONObject dataObject = contentObject.getJSONObject("data");
                                nickName = dataObject.getString("nickname");
                                phoneNum = dataObject.getString("phonenum");
                                ledou = dataObject.getString("ledou");
                                ledian = dataObject.getString("ledian");
                                userImgUrl = dataObject.getString("imgurl");
                                notReadLabel = dataObject.getInt("type");

                                ledouText.setText(ledou);
                                ledianText.setText(ledian);
                                userName.setText(nickName);
                                userPhoneImg.setVisibility(View.VISIBLE);
                                // The phone is masked by keeping the first three characters and
                                // everything from index 7; "13812345678" shows as "138****5678",
                                // and a number shorter than seven characters throws, which the
                                // catch below turns into the error panel.
                                userPhone.setText(phoneNum.substring(0, 3) + "****"
                                        + phoneNum.substring(7, phoneNum.length()));
                                tvTradeDetail.setVisibility(View.VISIBLE);
                                rlTitle.setVisibility(View.VISIBLE);
                                // A type of 0 hides the message dot, and any other value shows it.
                                if (notReadLabel == 0) {
                                    ivDot.setVisibility(View.INVISIBLE);
                                } else {
                                    ivDot.setVisibility(View.VISIBLE);
                                }
                                // The nickname and image URL are persisted so that the next
                                // onResume can load this avatar URL with Glide.
                                userMsg.saveNickName(nickName);
                                userMsg.saveUserImgUrl(userImgUrl);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onNetError();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // A transport failure toasts the error's message and shows the error
                        // panel, which also clears isRefreshing so retry works again.
                        AbToastUtil.showToast(Tab4Activity.this, error.getMessage());
                        onNetError();
                    }
                });

    }

    /**
     * Set by the first back press and reset only when the activity resumes, so the second press
     * closes the activity however much later it comes.
     */
    private boolean isExit = false;

    @Override
    protected void onResume() {
        super.onResume();
        isExit = false;
        // The stored URL is loaded with a circle crop; if it fails, the bundled avatar is loaded
        // with the same crop instead.
        Glide.with(this).load(userMsg.getUserImgUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(Glide.with(this).load(R.drawable.avter).apply(RequestOptions.bitmapTransform(new CircleCrop()))).into(userImg);
    }

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            ToastUtils.toast(this, "再按一次退出程序");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds an ARGB_8888 bitmap of the same size, paints an opaque rounded rectangle as a mask,
     * then draws the source with SRC_IN so that only pixels inside the mask survive; the pixels
     * value is used as both the x and the y corner radius.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //Bitmap的宽  bitmap.getWidth()
        Canvas canvas = new Canvas(output);

        // With SRC_IN only the mask's alpha matters, so any fully opaque color gives the same
        // result.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The output starts fully transparent, so everything outside the rounded rectangle stays
        // transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);


        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are equal, so the image is copied one to one with no
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * Sends the same kind of encoded query as getPersonalMsg, differing only in the yunyoutype
     * value, with the given user id.
     */
    void signOut(String userId) {
        AbRequestParams params = new AbRequestParams();
        String query = "yunyoutype=0007&userid=" + userId + "&udid=" + DeviceUtils.getDeviceId(this) + "&device=" + DeviceUtils.getPhoneModel();
        String encodeString = Base64Utils.base64Encode(query);
        params.put("key", encodeString);
        mAbHttpUtil.post("http://api.example/", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("status");
                    // Blanking the user id makes every login check on this screen and onPostResume
                    // treat the user as logged out from now on.
                    if (status.equals("1")) {                          // 清空保存的用户信息
                        userMsg.savePhoneNum("");
                        userMsg.savePassword("");
                        userMsg.saveUserId("");
                        userMsg.saveInviteCode("");
                        userMsg.saveNickName("");//用户名
                        userMsg.saveUserImgUrl("");//用户头像
                        userMsg.savePayPasswordLabel(0);
                    } else {
                        // Any other status shows the server's msg text and returns, leaving the
                        // stored user data and the views untouched.
                        ToastUtils.toast(Tab4Activity.this, jsonObject.getString("msg"));
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply also returns early, so the stored login stays as it
                    // was.
                    ToastUtils.toast(Tab4Activity.this, "退出登录失败");
                    return;
                }
                Toast.makeText(Tab4Activity.this, "您已退出登录！", Toast.LENGTH_SHORT).show();


                // Resets the header right away instead of waiting for the next onPostResume.
                unlogin();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // A failed request only shows a toast; the user stays logged in.
                ToastUtils.toast(Tab4Activity.this, error.getMessage());
            }
        });

    }

    /**
     * Fills the header with fixed placeholder text and zero balances, and hides the title bar,
     * phone icon, trade link, message dot and exit row; a later successful profile load shows the
     * phone icon, trade link and title bar again.
     */
    private void unlogin() {
        //自定义未登录的Data

        rlTitle.setVisibility(View.GONE);
        userName.setText("未登录");
        userPhoneImg.setVisibility(View.INVISIBLE);
        userPhone.setText("登录后能发现更多好玩");
        ledouText.setText("0.00");
        ledianText.setText("0");
        tvTradeDetail.setVisibility(View.INVISIBLE);
        ivDot.setVisibility(View.INVISIBLE);
        exitLogin.setVisibility(View.INVISIBLE);
    }

    //登录
    private void login() {

    }


}
