/*
 * Shows a full-screen WebView built in code and loads the url extra; setting a WebViewClient keeps
 * followed links inside this view instead of handing them to another app.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 活动详情：打开活动的链接
 */
public class ExerciseDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
