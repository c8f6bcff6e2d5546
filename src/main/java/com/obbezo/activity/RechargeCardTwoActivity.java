/*
 * Lets the user pick a game from a server-supplied list and submit a game account for recharge,
 * using an amount and id taken from the launching Intent. onCreate binds views, wires row
 * selection and calls getGame, which posts a request and appends the returned products to list,
 * the data the adapter shows. Tapping a row records its gameappid. The confirm button requires a
 * typed account and a selected game before submitInfo posts them along with amount and id. A
 * status of "1" closes the screen; any other status shows the server's message.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbezo.R;
import com.obbezo.adapter.RechargeGameAdapter;
import com.obbezo.model.RechargeGameTwo;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.CardRuleDialog;
import com.obbezo.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直冲游戏
 */

public class RechargeCardTwoActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binder, and
     * set to null by its unbind.
     */
    @Bind(R.id.fl_back)
    FrameLayout flBack;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.myListview)
    MyListView myListview;
    @Bind(R.id.btn_ok)
    Button btnOk;
    @Bind(R.id.about_us_top_left_diver)
    ImageView aboutUsTopLeftDiver;
    @Bind(R.id.ll_rule)
    LinearLayout llRule;
    private RechargeGameAdapter adapter;
    /**
     * Passed to the adapter in onCreate. getGame appends to it before calling
     * notifyDataSetChanged, and the item listener indexes it by the clicked position.
     */
    private List<RechargeGameTwo.DataBean.ProductarrayBean> list = new ArrayList<>();
    /**
     * Stays empty until a row is tapped, and the confirm button refuses to submit while it is
     * empty.
     */
    private String gameappid="";
    /**
     * amount and id are read from the launching Intent and sent unchanged by submitInfo.
     * getStringExtra returns null when an extra is absent.
     */
    private String amount = "";
    private String id = "";
    //loading dialog
    private LoadingDialog mLoadingDialog;
    private MyHttpUtils mHttpUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_card_two);
        // Binding must follow setContentView so that the layout's views exist for the required
        // lookups.
        ButterKnife.bind(this);

        amount = getIntent().getStringExtra("amount");
        id = getIntent().getStringExtra("id");
        mLoadingDialog = new LoadingDialog(this);
        mHttpUtils = new MyHttpUtils(this);
        adapter = new RechargeGameAdapter(this, list);
        myListview.setAdapter(adapter);
        // Selection is kept as the row's gameappid rather than its position. The listener hands
        // that id to the adapter and redraws the list. The long parameter named id shadows the
        // field id, and neither is used inside.
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckedId(list.get(position).getGameappid());
                adapter.notifyDataSetChanged();
                gameappid = list.get(position).getGameappid();
            }
        });
        // Called once per creation, so the list stays empty until the response arrives.
        getGame();
    }

    @OnClick({R.id.fl_back, R.id.btn_ok, R.id.ll_rule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_ok:
                // Because of trim, whitespace-only input counts as empty: "  " is rejected with a
                // toast.
                if (TextUtils.isEmpty(etAccount.getText().toString().trim())) {
                    ToastUtils.toast(this,"请输入游戏账号");
                    return;
                }
                // The account is checked first, so when both are missing only the account prompt
                // appears.
                if (TextUtils.isEmpty(gameappid)) {
                    ToastUtils.toast(this,"请选择游戏");
                    return;
                }
                submitInfo();
                break;
            case R.id.ll_rule:
                // Each tap creates and shows a new dialog.
                CardRuleDialog cardRuleDialog = new CardRuleDialog(this);
                cardRuleDialog.show();
                break;
        }
    }

    public void getGame() {
        mLoadingDialog.show();
        // Both requests send the same user and device fields, and a missing user id is sent as an
        // empty string rather than left out. getGame and submitInfo differ only in the yunyoutype
        // value and the fields that submitInfo adds.
        HashMap<String, String> map = new HashMap<>();
        map.put("yunyoutype", "0706");
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("udid", DeviceUtils.getDeviceId(this));
        map.put("device", DeviceUtils.getPhoneModel());
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("SubmitRecycleActivity", content);
                mLoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(content);
                    // Only status "1" is mapped onto RechargeGameTwo with fastjson, and its
                    // products are appended to whatever list already holds. Any other status shows
                    // the data field as the message.
                    if (object.getString("status").equals("1")) {
                        RechargeGameTwo rechargeGame = com.alibaba.fastjson.JSONObject.parseObject(content, RechargeGameTwo.class);
                        List<RechargeGameTwo.DataBean.ProductarrayBean> listgame = rechargeGame.getData().getProductarray();
                        list.addAll(listgame);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.toast(RechargeCardTwoActivity.this, object.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failure calls onFinish, which dismisses the dialog and shows the throwable's
                // message.
                onFinish(false, error.getMessage());
            }

            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(RechargeCardTwoActivity.this, errMsg);
                }
            }
        });
    }

    private void submitInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("yunyoutype", "0707");
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("udid", DeviceUtils.getDeviceId(this));
        map.put("device", DeviceUtils.getPhoneModel());
        map.put("amount", amount);
        map.put("id", id);
        // The account is trimmed the same way as in the check in onViewClicked, so the value sent
        // matches the one validated.
        map.put("gameaccount", etAccount.getText().toString().trim());
        map.put("gameappid", gameappid);
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("SubmitRecycleActivity", content);
                mLoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(content);
                    // 请求成功
                    if (object.getString("status").equals("1")) {
                        ToastUtils.toast(RechargeCardTwoActivity.this, "充值成功");
                        finish();
                    } else {
                        ToastUtils.toast(RechargeCardTwoActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike getGame, a parse failure here also shows a toast to the user.
                    ToastUtils.toast(RechargeCardTwoActivity.this, "获取服务器数据失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                onFinish(false, error.getMessage());
            }

            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(RechargeCardTwoActivity.this, errMsg);
                }
            }
        });
    }
}
