/*
 * Shows the customer-service layout; its only behavior is the back bar, which finishes the screen
 * and returns to the previous one.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbezo.R;

/**
 * 联系客服
 */
public class OnlineServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_service);
		LinearLayout back = (LinearLayout) findViewById(R.id.online_service_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
