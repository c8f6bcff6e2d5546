/*
 * Bottom-anchored dialog that lists the given names in a ListView. Tapping a row dismisses the
 * dialog and then passes the tap to the listener, while the cancel view only dismisses. The
 * constructor stores the activity, listener and names, and onCreate uses them.
 */
package com.obbezo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbezo.R;

import java.util.List;

/**
 * 底部选项弹窗（如"拍照"/"相册"），点击一项后关闭并回调
 */
public class SelectDialog extends Dialog {

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private Activity mActivity;
    private SelectDialogListener mListener;
    private List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        getWindow().setGravity(Gravity.BOTTOM);
        ListView listView = (ListView) findViewById(R.id.lv_select);
        // Each row inflates item_select_dialog, which this ArrayAdapter constructor expects to be
        // a TextView.
        listView.setAdapter(new ArrayAdapter<>(mActivity, R.layout.item_select_dialog, mNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback. The listener must be non-null,
                // because it is called without a check.
                dismiss();
                mListener.onItemClick(parent, view, position, id);
            }
        });
        findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
