/*
 * Dialog showing a valuation amount prefixed with ¥. The result string is held from construction
 * until onCreate fills the layout. A recycle listener can be attached at any time before the
 * click.
 */
package com.obbezo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbezo.R;

/**
 * 估价结果弹窗，"立即回收"回调 OnRecycleListener
 */
public class EvaluateDialog extends Dialog implements View.OnClickListener {

    public interface OnRecycleListener {
        void onRecycle();
    }

    private String result;
    private OnRecycleListener onRecycleListener;

    public EvaluateDialog(String result, Activity activity) {
        super(activity);
        this.result = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);
        ((TextView) findViewById(R.id.tv_evaluate_money)).setText("¥" + result);
        findViewById(R.id.tv_evaluate_recycle).setOnClickListener(this);
        findViewById(R.id.tv_evaluate_cancel).setOnClickListener(this);
    }

    public void setOnRecycleListener(OnRecycleListener onRecycleListener) {
        this.onRecycleListener = onRecycleListener;
    }

    @Override
    public void onClick(View v) {
        // A recycle click with a listener leaves the dialog open for the listener to handle.
        // Cancel, or recycle with no listener, dismisses it.
        if (v.getId() == R.id.tv_evaluate_recycle && onRecycleListener != null) {
            onRecycleListener.onRecycle();
        } else {
            dismiss();
        }
    }
}
