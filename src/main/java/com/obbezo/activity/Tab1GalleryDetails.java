/*
 * Shows a banner's web page: the title extra goes into the header and the url extra is loaded in
 * the layout's WebView.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obbezo.R;

/**
 * 轮播栏的H5页面: 显示传入的 title, 打开传入的 url
 */
public class Tab1GalleryDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab1_gallery_details);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is off by default in a WebView, so it is switched on before loading; the
        // WebViewClient keeps navigation inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
