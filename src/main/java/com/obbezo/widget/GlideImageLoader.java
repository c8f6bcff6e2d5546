/*
 * Loads an image picker's local file path into an ImageView with Glide.
 */
package com.obbezo.widget;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器用 Glide 加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The width and height hints are ignored; Glide sizes the image from the target view.
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
