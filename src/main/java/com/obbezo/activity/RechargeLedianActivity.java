/*
 * Lets the user pick a recharge amount from five preset tiles or a free-entry sixth tile, choose
 * Alipay or WeChat, and start payment. The amount shown in ledianNumSelected is half the tile's 乐点
 * count, and that text is what gets sent. Each server call posts one Base64-encoded query string
 * under the parameter "key". On the Alipay path, getSignMsg fetches a signed order and runs
 * PayTask on a worker thread; mHandler then receives the result and calls
 * requestToTongbuPayResult, which opens PaySuccessActivity. On the WeChat path, getWechatSignMsg
 * hands a PayReq to the WeChat SDK, and onResume closes the screen once the "wxpaysuccess"
 * preference is true.
 */
package com.obbezo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.alipay.sdk.app.PayTask;
import com.obbezo.R;
import com.obbezo.global.GlobalConstants;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.GoodsViewGroup;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.SharedPreferencesUtils;
import com.obbezo.util.ToastUtils;
import com.obbezo.util.alipay.AuthResult;
import com.obbezo.util.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值乐点
 */
public class RechargeLedianActivity extends BaseActivity implements GoodsViewGroup.OnGroupItemClickListener, View.OnClickListener {
    ImageView wechatSelectImg, alipaySelectImg;
    RelativeLayout payByWechat, payByAlipay;
    TextView rechargeBtn;
    GoodsViewGroup<TextView> mGroup;
    ArrayList<String> viewtexts = new ArrayList<String>();
    /**
     * Preset tile values, for indices 0 to 4. Tile i is labelled ledianNums[i] + " 乐点", so 10.0
     * becomes "10.0 乐点". The payable amount is half, so 100.0 becomes "50.0".
     */
    double[] ledianNums = new double[]{10.0, 100.0, 500.0, 1000.0, 5000.0};
    /**
     * Holds the chosen payment method, which the recharge button switches on. It starts as Alipay,
     * which matches the icons set at the end of onCreate.
     */
    String rechargeType = "支付宝";
    TextView userName, ledianNumSelected;
    SaveGetUserMsg userMsg;
    LoadingDialog dialog;
    AbHttpUtil mAbHttpUtil;
    LinearLayout back;
    /**
     * Passed to mGroup.addItemViews. It receives what=0 messages carrying the typed text and
     * what=1 messages that hide the keyboard.
     */
    RHandler rHandler = new RHandler();
    /**
     * Stays false until the first what=0 message arrives. That first message sets the default
     * "5.0", half of tile 0's 10.0, instead of being read as user input.
     */
    boolean defaultSelectPrice;
    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static RechargeLedianActivity rechargeLedianActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_ledian);
        // Clears the flag so that a true value left from an earlier payment does not make onResume
        // close this screen at once.
        SharedPreferencesUtils.putBoolean(this, "wxpaysuccess", false);
        rechargeLedianActivity = RechargeLedianActivity.this;
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        // A 10000 ms timeout, shared by all three server posts made through this instance.
        mAbHttpUtil.setTimeout(10000);
        dialog = new LoadingDialog(this);
        userMsg = new SaveGetUserMsg(this);
        userName = (TextView) findViewById(R.id.user_id_ledian);
        userName.setText(userMsg.getPhoneNum());
        back = (LinearLayout) findViewById(R.id.recharge_ledian_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeLedianActivity.this.finish();
            }
        });
        ledianNumSelected = (TextView) findViewById(R.id.recharge_lediannum_selected);
        mGroup = (GoodsViewGroup) findViewById(R.id.recharge_ledian_viewgroup);
        // Adds labels for the five presets, then an empty label for index 5, the free-entry tile.
        // The break at i == 5 means ledianNums is never read past index 4.
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                String text = "";
                viewtexts.add(text);
                break;
            }
            String text = ledianNums[i] + " 乐点";
            viewtexts.add(text);
        }
        mGroup.addItemViews(viewtexts, "TEVMODE", rHandler);
        mGroup.setGroupClickListener(this);
        ((TextView) mGroup.getChildAt(0)).setTextColor(Color.WHITE);
        mGroup.getChildAt(0).setBackgroundResource(R.drawable.recharge_lediannum_bac_selected);
        // The free-entry tile cannot take focus until it is tapped; onGroupItemClick enables focus
        // for item 5.
        mGroup.getChildAt(5).setFocusable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, 90);
        params.setMargins(20, 40, 0, 0);
        mGroup.setLayoutParams(params);
        wechatSelectImg = (ImageView) findViewById(R.id.recharge_ledian_wechat_select_img);
        alipaySelectImg = (ImageView) findViewById(R.id.recharge_ledian_alipay_select_img);
        payByWechat = (RelativeLayout) findViewById(R.id.recharge_ledian_by_wechat_layout);
        payByAlipay = (RelativeLayout) findViewById(R.id.recharge_ledian_by_alipay_layout);
        payByWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeType = "微信";
                wechatSelectImg.setImageResource(R.drawable.recharge_type_ledou_selected);
                alipaySelectImg.setImageResource(R.drawable.recharge_type_icon);
            }
        });
        payByAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeType = "支付宝";
                alipaySelectImg.setImageResource(R.drawable.recharge_type_ledou_selected);
                wechatSelectImg.setImageResource(R.drawable.recharge_type_icon);
            }
        });
        rechargeBtn = (TextView) findViewById(R.id.recharge_ledian_recharge_btn);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountBefore = ledianNumSelected.getText().toString();
                // Counts the dots by comparing lengths. "1.2.3" loses two characters, so numOfDot
                // is 2 and the amount is rejected. ".5" and "5." are rejected by the start and end
                // checks.
                String amountAfter = amountBefore.replace(".", "");
                int numOfDot = amountBefore.length() - amountAfter.length();
                if (numOfDot > 1 || amountBefore.startsWith(".") || amountBefore.endsWith(".")) {
                    ToastUtils.toast(RechargeLedianActivity.this, "请输入正确的金额");
                    return;
                }
                // For Alipay, rechargeType is passed as both the order body and the subject, and
                // type "1" marks a 乐点 recharge. The WeChat call reads the amount label itself.
                switch (rechargeType) {
                    case "支付宝":
                        getSignMsg(ledianNumSelected.getText().toString(), rechargeType, rechargeType, "1");//type 1为乐点充值
                        break;
                    case "微信":
                        getWechatSignMsg();
                        break;
                }
            }
        });
        // Sets the initial icons to match the default rechargeType of Alipay.
        alipaySelectImg.setImageResource(R.drawable.recharge_type_ledou_selected);
        wechatSelectImg.setImageResource(R.drawable.recharge_type_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. When the preference holds true, the activity finishes instead
        // of showing the recharge form again.
        boolean isSuccess = SharedPreferencesUtils.getBoolean(RechargeLedianActivity.this, "wxpaysuccess", false);
        if (isSuccess) {
            RechargeLedianActivity.this.finish();
            return;
        }
    }

    /**
     * Requests a WeChat prepay order using request type 0705 and the displayed amount. When the
     * reply's status is "1", seven fields from "data" are copied into a PayReq and sent through
     * IWXAPI. Any other status only closes the dialog. A JSON error is printed and nothing is
     * shown to the user.
     */
    void getWechatSignMsg() {
        dialog.show();
        AbRequestParams params = new AbRequestParams();
        String value = Base64Utils.base64Encode(
                "yunyoutype=0705&userid=" + userMsg.getUserId() + "&type=" + 1
                        + "&amount=" + ledianNumSelected.getText().toString()
                        + "&body=" + "示例游戏-乐点充值"
                        + "&mchid=" + GlobalConstants.MCHID
                        + "&appid=" + GlobalConstants.APP_ID
                        + "&udid=" + DeviceUtils.getDeviceId(RechargeLedianActivity.this)
                        + "&device=" + DeviceUtils.getPhoneModel()
        );
        params.put("key", value);
        String url = "https://api.example/";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // The dialog is closed here and again in onFinish, so it is closed after a reply
                // whatever its content.
                dialog.cancel();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("1")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        final IWXAPI api = WXAPIFactory.createWXAPI(RechargeLedianActivity.this, "YOUR_WECHAT_APP_ID");
                        PayReq req = new PayReq();
                        req.appId = dataObject.getString("appid");
                        req.partnerId = dataObject.getString("partnerid");
                        req.prepayId = dataObject.getString("prepayid");
                        req.packageValue = dataObject.getString("package");
                        req.nonceStr = dataObject.getString("noncestr");
                        req.timeStamp = dataObject.getString("timestamp");
                        req.sign = dataObject.getString("sign");
                        // The rest of the WeChat flow runs outside this activity. This class
                        // learns of success only through the preference read in onResume.
                        api.sendReq(req);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A network failure shows the library's error message as a toast.
                AbToastUtil.showToast(RechargeLedianActivity.this, error.getMessage());
                dialog.cancel();
            }
        });
    }

    /**
     * Requests a signed Alipay order string using request type 0701, with recid sent empty. When
     * the status is "1", the sign is stored in the sign field, and PayTask.payV2 runs on a new
     * thread. The resulting map is posted to mHandler, so result handling runs on the main thread.
     */
    void getSignMsg(final String price, final String body, final String title, final String type) {
        dialog.show();
        AbRequestParams params = new AbRequestParams();
        String value = Base64Utils.base64Encode(
                "yunyoutype=0701&userid=" + userMsg.getUserId()
                        + "&total_amount=" + price
                        + "&body=" + body
                        + "&subject=" + title
                        + "&type=" + type
                        + "&recid=&udid=" + DeviceUtils.getDeviceId(RechargeLedianActivity.this)
                        + "&device=" + DeviceUtils.getPhoneModel()
        );
        params.put("key", value);
        String url = "https://api.example/";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.cancel();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("1")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // Stored in a field rather than a local variable, because the worker
                        // thread's runnable reads sign when it runs.
                        sign = dataObject.getString("sign");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeLedianActivity.this);
                                Map<String, String> result = alipay.payV2(sign, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                // SDK_PAY_FLAG routes the result map to the payment branch of
                                // mHandler. The map becomes msg.obj and is cast back there.
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(RechargeLedianActivity.this, error.getMessage());
                dialog.cancel();
            }
        });
    }

    /**
     * Reports a successful Alipay result to the server using request type 0702, forwarding the six
     * response fields and the device details. When the status is "1", it reads out_trade_on,
     * trade_way and trade_time and passes them to PaySuccessActivity as extras.
     */
    void requestToTongbuPayResult(
            final String resultCode, final String code, final String appid,
            final String sellId, final String total, final String out_trade_no,
            final String timestamp) {
        dialog.show();
        AbRequestParams params = new AbRequestParams();
        String value = Base64Utils.base64Encode(
                "yunyoutype=0702&userid=" + userMsg.getUserId()
                        + "&resultcode=" + resultCode
                        + "&code=" + code
                        + "&appid=" + appid
                        + "&sellid=" + sellId
                        + "&total=" + total
                        + "&out_trade_no=" + out_trade_no
                        + "&timestamp=" + timestamp
                        + "&udid=" + DeviceUtils.getDeviceId(RechargeLedianActivity.this)
                        + "&device=" + DeviceUtils.getPhoneModel()
        );
        params.put("key", value);
        String url = "https://api.example/";
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                dialog.cancel();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("1")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // The key is read exactly as spelled, out_trade_on. A missing key throws
                        // JSONException, in which case the success screen is not opened.
                        String trade = dataObject.getString("out_trade_on");
                        String tradeType = dataObject.getString("trade_way");
                        String tradeTime = dataObject.getString("trade_time");
                        Intent intent = new Intent(RechargeLedianActivity.this, PaySuccessActivity.class);
                        intent.putExtra("trade", trade);
                        intent.putExtra("tradeType", tradeType);
                        intent.putExtra("tradeTime", tradeTime);
                        startActivity(intent);
                        // Finishing means Back from the success screen does not return to this
                        // form.
                        RechargeLedianActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbToastUtil.showToast(RechargeLedianActivity.this, error.getMessage());
                dialog.cancel();
            }
        });
    }

    @Override
    public void onGroupItemClick(int item) {
        if (item == 5) {
            mGroup.setItemBGResPre(R.drawable.recharge_ledou_other_edit_bac);
            mGroup.setItemTextColorPre(getResources().getColor(R.color.recharge_num_edit_color));
            mGroup.getChildAt(5).setFocusable(true);
            mGroup.getChildAt(5).setFocusableInTouchMode(true);
            mGroup.getChildAt(5).requestFocus();
            // currentAmount still holds the last parsed input, so switching back to the free-entry
            // tile restores the halved value previously typed there.
            ledianNumSelected.setText(currentAmount);
        } else {
            mGroup.setItemBGResPre(R.drawable.recharge_lediannum_bac_selected);
            mGroup.setItemTextColorPre(getResources().getColor(R.color.recharge_num_text_color));
            ledianNumSelected.setText(ledianNums[item] / 2 + "");
            mGroup.getChildAt(5).setFocusable(false);
        }
    }

    /**
     * The last amount derived from typed text. It starts at "0", so opening the free-entry tile
     * before typing anything shows "0".
     */
    private String currentAmount = "0";

    /**
     * Handles messages from the GoodsViewGroup tiles on the main thread. What=0 updates the amount
     * label and what=1 hides the soft keyboard.
     */
    class RHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!defaultSelectPrice) {
                        ledianNumSelected.setText("5.0");
                        defaultSelectPrice = true;
                    } else {
                        // msg.obj就是上面edittext输入的内容
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            currentAmount = "0";
                        } else {
                            try {
                                // The typed count is halved just like the presets, so "30" becomes
                                // 15.0 and the label shows "15.0".
                                double amount = Double.parseDouble(msg.obj.toString()) / 2;
                                currentAmount = amount + "";
                            } catch (NumberFormatException e) {// 如"1.2."，显示原文，由充值按钮提示金额错误
                                currentAmount = msg.obj.toString();
                            }
                        }
                        // The label is the value the recharge button validates and sends, so it
                        // always shows the latest typed result.
                        ledianNumSelected.setText(currentAmount);
                    }
                    break;
                case 1:
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the window token of whichever view currently holds focus.
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The last Alipay order string. It is written in getSignMsg before the pay thread starts, and
     * read by that thread.
     */
    String sign;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Handled in mHandler, but only ever produces a toast. No call in this class sends a message
     * with this flag.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * A main-thread handler for Alipay SDK results, which arrive from the worker thread in
     * getSignMsg.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultCode = payResult.getResultStatus();
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            // The synchronous result is JSON with the trade details nested under
                            // "alipay_trade_app_pay_response". If any of the six fields is
                            // missing, the exception is printed and the server is not notified.
                            JSONObject dataObj = new JSONObject(resultInfo).
                                    getJSONObject("alipay_trade_app_pay_response");
                            String code = dataObj.getString("code");
                            String appid = dataObj.getString("app_id");
                            String sellId = dataObj.getString("seller_id");
                            String total = dataObj.getString("total_amount");
                            String out_trade_no = dataObj.getString("out_trade_no");
                            String timestamp = dataObj.getString("timestamp");
                            requestToTongbuPayResult(resultCode, code, appid,
                                    sellId, total, out_trade_no, timestamp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than "9000", including cancellation, gives the same
                        // failure toast.
                        Toast.makeText(RechargeLedianActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(RechargeLedianActivity.this, "授权成功\n" + String.format("authCode:%s",
                                authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(RechargeLedianActivity.this, "授权失败" + String.format
                                ("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * View clicks are handled by the anonymous listeners set in onCreate, so this interface method
     * has an empty body.
     */
    @Override
    public void onClick(View v) {

    }
}
