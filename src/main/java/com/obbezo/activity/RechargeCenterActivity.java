/*
 * Shows a recharge menu whose back control closes the screen and whose two buttons each open a
 * separate recharge activity. onCreate looks up the views by id and stores this instance in the
 * static field. onDestroy clears that field only if it still refers to this instance.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbezo.R;

/**
 * 充值中心
 */

public class RechargeCenterActivity extends BaseActivity {

    LinearLayout back;
    /**
     * Set to the most recently created instance in onCreate, and reset when that instance is
     * destroyed.
     */
    public static RechargeCenterActivity rechargeCenterActivity;
    TextView leDouRecharge;
    TextView leDianRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);
        // Overwrites any earlier instance, so when two are alive the static holds the newer one.
        rechargeCenterActivity = this;
        back = (LinearLayout) findViewById(R.id.fast_recharge_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leDouRecharge = (TextView) findViewById(R.id.recharge_ledou_btn);
        leDouRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeCenterActivity.this, RechargeLedouActivity.class);
                startActivity(intent);
            }
        });
        leDianRecharge = (TextView) findViewById(R.id.recharge_ledian_btn);
        leDianRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeCenterActivity.this, RechargeLedianActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance's onDestroy from clearing a reference to a
        // newer instance that was created before the older one was destroyed.
        if (rechargeCenterActivity == this) {
            rechargeCenterActivity = null;
        }
    }
}
