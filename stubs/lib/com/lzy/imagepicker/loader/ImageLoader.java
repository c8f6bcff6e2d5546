package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Stand-in for ImagePicker's ImageLoader: how the picker's screens draw an image file into a view. The app
 * supplies it (GlideImageLoader).
 */
public interface ImageLoader extends Serializable {

	void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
