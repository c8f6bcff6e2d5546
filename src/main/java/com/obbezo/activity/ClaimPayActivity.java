/*
 * Shows the payment options for a claim. The launching intent carries a ClaimListViewModel under
 * "model". Its sale price labels the three entries in the list behind the grid adapter, and its
 * icon, name and other text fill the header views. The static claimPayActivity field points at the
 * running instance.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.adapter.ClaimPayGridViewAdapter;
import com.obbezo.model.ClaimListViewModel;
import com.obbezo.model.ClaimPayListModel;

import java.util.ArrayList;
import java.util.List;

public class ClaimPayActivity extends BaseActivity {

    private static final String TAG = "ClaimPayActivity";
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static ClaimPayActivity claimPayActivity;
    List<ClaimPayListModel> payTypeList = new ArrayList<>();
    ClaimPayListModel claimPayListModel;
    ClaimPayGridViewAdapter adapter;
    ClaimListViewModel model;
    GridView gridView;
    ImageView gameIcon;
    TextView name, chongzhi, qunum;
    String salePrice;

    private FrameLayout flBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_pay);
        findView();

        claimPayActivity = this;
        model = (ClaimListViewModel) getIntent().getExtras().getSerializable("model");
        // The sale price must be read before setData, which builds every label from it.
        salePrice = model.getSalePrice();

        flBack = (FrameLayout) findViewById(R.id.fl_back);
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.claim_pay_gridview);
        adapter = new ClaimPayGridViewAdapter(this, payTypeList, model);
        gridView.setAdapter(adapter);
        // setData fills the list the adapter was built over, and the notify call that follows
        // redraws the grid.
        setData();
        adapter.notifyDataSetChanged();
        gameIcon = (ImageView) findViewById(R.id.claim_pay_icon);
        name = (TextView) findViewById(R.id.claim_pay_name);
        chongzhi = (TextView) findViewById(R.id.claim_pay_chongzhi);
        qunum = (TextView) findViewById(R.id.claim_pay_qunum);

        // The icon is loaded from the model's path at 114 by 114.
        AbImageLoader.getInstance(this).display(gameIcon, model.getIconPath(), 114, 114);
        name.setText(model.getName());
        chongzhi.setText(model.getChongZhi());
        qunum.setText(model.getQuNum());
    }

    void setData() {
        if (payTypeList != null) {
            // Clearing first means another call rebuilds the three entries rather than adding
            // more.
            payTypeList.clear();
        }
        // Indices 0 and 1 get the same label and index 2 shows the price parsed as a float. For
        // example, a salePrice of "12" gives "支付12元" twice and "支付12.0乐豆". A price that is not
        // numeric makes parseFloat throw NumberFormatException.
        for (int i = 0; i < 3; i++) {
            claimPayListModel = new ClaimPayListModel();
            switch (i) {
                case 0:
                    claimPayListModel.setPayPrice("支付" + salePrice + "元");
                    break;
                case 1:
                    claimPayListModel.setPayPrice("支付" + salePrice + "元");
                    break;
                case 2:
                    claimPayListModel.setPayPrice("支付" + Float.parseFloat(salePrice) + "乐豆");
                    break;
            }
            payTypeList.add(claimPayListModel);
        }
    }

    private void findView() {

    }
}
