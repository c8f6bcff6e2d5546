/*
 * Shows a modal dialog with a get button and a close button. A tap on get is forwarded to the
 * OnGiftListener given to setOnGiftListener, and a tap on close dismisses the dialog.
 */
package com.obbezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbezo.R;

public class GiftDialog extends Dialog implements View.OnClickListener {


    private ImageView iv_get;
    private ImageView iv_dismiss;
    private OnGiftListener onGiftListener;
    public interface OnGiftListener {
        void getGiftListener();
    }
    public GiftDialog(Context context) {
        super(context, R.style.ActiontDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);
        // Taps outside the dialog do not close it. Only the close button or back can close it.
        setCanceledOnTouchOutside(false);
        iv_get = (ImageView) findViewById(R.id.iv_get);
        iv_dismiss = (ImageView) findViewById(R.id.iv_dismiss);
        iv_get.setOnClickListener(this);
        iv_dismiss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_get:
                // The dialog is not dismissed here and stays open unless the listener closes it.
                onGiftListener.getGiftListener();
                break;
            case R.id.iv_dismiss:
                dismiss();
                break;
        }


    }

    public void setOnGiftListener(OnGiftListener onGiftListener) {
        this.onGiftListener = onGiftListener;
    }
}
