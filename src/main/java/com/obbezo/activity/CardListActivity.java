/*
 * Shows the user's recharge cards, fetched again on every resume by posting a request of type
 * "0014" with the user id, device id and phone model. A response with status "1" replaces the
 * contents of the shared card list and notifies the adapter. Any other status shows the server's
 * message. After each success callback, the list size decides whether the list or the empty layout
 * is visible. The back view finishes the screen, and the rule view opens a CardRuleDialog.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbezo.R;
import com.obbezo.adapter.RechargeCardAdapter;
import com.obbezo.bean.RechargeCard;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;
import com.obbezo.widget.CardRuleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardListActivity extends BaseActivity {

    @Bind(R.id.fl_back)
    FrameLayout flBack;
    @Bind(R.id.about_us_top_left_diver)
    ImageView aboutUsTopLeftDiver;
    @Bind(R.id.ll_rule)
    LinearLayout llRule;
    @Bind(R.id.lv_card)
    ListView lvCard;
    private LoadingDialog mLoadingDialog;
    private MyHttpUtils mHttpUtils;
    /**
     * The adapter is built over this same instance, so the list is only ever changed in place with
     * clear and addAll; reassigning it would leave the adapter showing the old list.
     */
    private List<RechargeCard.DataBean.CardlistBean> list = new ArrayList<>();
    private RechargeCardAdapter adapter;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.rl_empty)
    RelativeLayout rlEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_card);
        // Binding must follow setContentView, so the views exist, and precede setAdapter, which
        // uses lvCard.
        ButterKnife.bind(this);
        mLoadingDialog=new LoadingDialog(this);
        mHttpUtils=new MyHttpUtils(this);
        adapter=new RechargeCardAdapter(this,list);
        lvCard.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the cards each time the user returns
        // to this screen.
        getCard();
    }

    public void getCard() {
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("yunyoutype", "0014");
        // isEmpty is true for both null and "", so a missing user id is sent as an empty string
        // and the userid key is always present.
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
                    // The status is compared as a string, and getString throws JSONException if
                    // the key is absent; the catch below absorbs that.
                    if (object.getString("status").equals("1")) {
                        // The old cards are cleared only on a "1" status, so an error status
                        // leaves the previous list on screen.
                        list.clear();
                        // The same content is parsed a second time with fastjson into the
                        // RechargeCard bean to get the card list.
                        RechargeCard rechargeCard =  com.alibaba.fastjson.JSONObject.parseObject(content,RechargeCard.class);
                        list.addAll(rechargeCard.getData().getCardlist());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.toast(CardListActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This check runs even after a caught JSONException, so an empty list shows the
                // empty layout whether the server sent no cards or the reply could not be read.
                if(list.size() == 0){
                    lvCard.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }else {
                    lvCard.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Network failures go through onFinish with success false, which dismisses the
                // dialog and toasts the error message.
                onFinish(false, error.getMessage());
            }

            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(CardListActivity.this, errMsg);
                }
            }
        });
    }

    /**
     * Both ids share this handler, and the view id picks the action.
     */
    @OnClick({R.id.fl_back, R.id.ll_rule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.ll_rule:
                // A new rule dialog is created on each tap.
                CardRuleDialog cardRuleDialog = new CardRuleDialog(this);
                cardRuleDialog.show();
                break;
        }
    }
}
