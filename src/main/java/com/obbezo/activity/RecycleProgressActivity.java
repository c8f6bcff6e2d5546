/*
 * Shows the current user's recycle progress as a timeline list. onCreate inflates and binds the
 * layout, creates the loading dialog and HTTP helper, starts the request in getProgress, and
 * connects traceList to a TraceListAdapter in the RecyclerView. The response's data.log entries
 * are turned into Trace items and appended to traceList, the same list the adapter holds. The
 * adapter is then notified, and either the list or the empty view is shown. Back finishes the
 * activity.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyachi.stepview.VerticalStepView;
import com.obbezo.R;
import com.obbezo.adapter.TraceListAdapter;
import com.obbezo.bean.Trace;
import com.obbezo.model.RecycleProgress;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleProgressActivity extends BaseActivity {

    @Bind(R.id.login_back)
    LinearLayout loginBack;
    @Bind(R.id.login_top_left_diver)
    ImageView loginTopLeftDiver;
    @Bind(R.id.step_view)
    VerticalStepView stepView;
    @Bind(R.id.rvTrace)
    RecyclerView rvTrace;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @Bind(R.id.ll_progress)
    LinearLayout llProgress;
    /**
     * Step texts built by initProgress, one per log entry, each the description followed by the
     * time.
     */
    private List<String> list;
    private LoadingDialog mLoadingDialog;
    private MyHttpUtils mHttpUtils;
    /**
     * The adapter is given this same list object, so items appended here appear after
     * notifyDataSetChanged without creating a new adapter. It is only ever appended to.
     */
    private List<Trace> traceList = new ArrayList<>(10);
    private TraceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_progress);
        ButterKnife.bind(this);
        mLoadingDialog = new LoadingDialog(this);
        mHttpUtils = new MyHttpUtils(this);
        getProgress();
        adapter = new TraceListAdapter(this, traceList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
    }


    @OnClick(R.id.login_back)
    public void onViewClicked() {
        finish();
    }
    /**
     * 获取回收进度
     */
    private void getProgress() {
        // The dialog is shown here before the request is sent and again in the listener's onStart.
        // The onSuccess and onFinish handlers dismiss it.
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("yunyoutype", "0013");
        // TextUtils.isEmpty treats null and "" alike, so a missing stored user id is sent as an
        // empty userid rather than as null.
        if (TextUtils.isEmpty(new SaveGetUserMsg(this).getUserId())) {
            map.put("userid", "");
        } else {
            map.put("userid", new SaveGetUserMsg(this).getUserId());
        }
        map.put("udid", DeviceUtils.getDeviceId(this));
        map.put("device", DeviceUtils.getPhoneModel());
        // The outcome is handled only in these callbacks: onSuccess parses the body, and onFailure
        // routes into onFinish.
        mHttpUtils.post(map, new MyHttpUtils.MyHttpListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.e("RecycleProgressActivity", content);
                // The dialog is dismissed before parsing, so a malformed body still clears it; the
                // resulting JSONException is printed and shown as a read failure.
                mLoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(content);
                    // Only status "1" counts as success; any other value shows the server's msg
                    // text. A missing status, msg or data key throws JSONException and ends in the
                    // catch.
                    if (object.getString("status").equals("1")) {
                        JSONObject jsonData = object.getJSONObject("data");
                        // data is turned back into text and parsed with fastjson into
                        // RecycleProgress to get typed log entries.
                        RecycleProgress progress = com.alibaba.fastjson.JSONObject.parseObject(jsonData.toString(), RecycleProgress.class);
                        List<RecycleProgress.LogBean> log = progress.getLog();
                        // Each log entry becomes one Trace of its time and description, kept in
                        // response order. For example, three entries add three rows.
                        for (int i = 0; i < log.size(); i++) {
                            traceList.add(new Trace(progress.getLog().get(i).getTime(), progress.getLog()
                                    .get(i).getDescription()));
                        }
                        adapter.notifyDataSetChanged();
                        // With no rows, the list is hidden, the empty view is shown, the
                        // background is cleared and the empty text is recolored. Otherwise the
                        // list is shown over the progress background.
                        if (traceList.size() == 0) {
                            rvTrace.setVisibility(View.GONE);
                            rlEmpty.setVisibility(View.VISIBLE);
                            llProgress.setBackground(null);
                            tvEmpty.setTextColor(getResources().getColor(R.color.tab_normal));
                        } else {
                            rvTrace.setVisibility(View.VISIBLE);
                            rlEmpty.setVisibility(View.GONE);
                            llProgress.setBackground(getResources().getDrawable(R.drawable.iv_recycle_progress_bg));
                        }

                    } else {
                        ToastUtils.toast(RecycleProgressActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.toast(RecycleProgressActivity.this, "获取服务器数据失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failures go through onFinish with success false, which dismisses the dialog and
                // toasts the throwable's message.
                onFinish(false, error.getMessage());
            }

            public void onFinish(boolean success, String errMsg) {
                mLoadingDialog.dismiss();
                if (!success) {
                    ToastUtils.toast(RecycleProgressActivity.this, errMsg);
                }
            }
        });
    }

    /**
     * 设置进度
     *
     * @param log
     */
    private void initProgress(List<RecycleProgress.LogBean> log) {
        list = new ArrayList<>();

        for (int i = 0; i < log.size(); i++) {
            list.add(log.get(i).getDescription() + log.get(i).getTime());
        }
        stepView.setStepsViewIndicatorComplectingPosition(list.size())
                .reverseDraw(true)
                .setTextSize(14)
                .setStepViewTexts(list)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))//StepsViewIndicatorCompletedLineColor
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.uncompleted_text_color))//StepsViewIndicatorUnCompletedLineColor
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))//StepsViewIndicatorCompleteTextColor
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.uncompleted_text_color))//StepsViewIndicatorUnCompleteTextColor
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.iv_complted))//StepsViewIndicatorCompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.iv_default_icon))//StepsViewIndicatorDefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.iv_attention));//StepsViewIndicatorAttentionIcon
    }
}
