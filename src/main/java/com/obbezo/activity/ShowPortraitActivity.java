/*
 * Shows one image full screen: Glide loads the imageUrl extra into the view, and tapping the image
 * finishes the screen.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obbezo.R;

/**
 * 查看大图（imageUrl），点击关闭
 */
public class ShowPortraitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_portrait);
        ImageView ivPortrait = (ImageView) findViewById(R.id.iv_portrait);
        // Glide.with(this) ties the load to this activity's lifecycle, so the request is dropped
        // when the screen is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(ivPortrait);
        ivPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
