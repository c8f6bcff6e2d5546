/*
 * Shows the recycling notice layout in a dialog that its OK button dismisses.
 */
package com.obbezo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.obbezo.R;

/**
 * 回收须知弹窗
 */
public class RecycleTipDialog extends Dialog {

    public RecycleTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recycle_tip);
        // Only this button closes the dialog here. Back presses and outside taps follow Dialog
        // defaults.
        findViewById(R.id.tv_recycle_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
