/*
 * Shows the about screen: the back bar closes it, and a text line shows the app name followed by
 * the version code from PackageUtils.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.util.PackageUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		LinearLayout back = (LinearLayout) findViewById(R.id.about_us_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView version = (TextView) findViewById(R.id.about_us_version);
		// Plain concatenation, so an app name, the label and a version code of 12 end up as one
		// line of text.
		version.setText(getString(R.string.app_name) + " 版本号：" + PackageUtils.getVersionCode(this));
	}
}
