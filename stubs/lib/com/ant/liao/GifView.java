package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the GifView widget (com.ant.liao): shows an animated GIF resource. The decoding and the
 * animation are handed to Glide, which plays a GIF resource as a GifDrawable.
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		Glide.with(getContext()).load(resId).into(this);
	}
}
