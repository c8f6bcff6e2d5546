package com.ab.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Stand-in for AndBase's AbImageLoader: hands the loading to Glide. */
public class AbImageLoader {

	private final Context context;

	private AbImageLoader(Context context) {
		this.context = context;
	}

	public static AbImageLoader getInstance(Context context) {
		return new AbImageLoader(context);
	}

	public void display(ImageView view, String url) {
		Glide.with(context).load(url).into(view);
	}

	public void display(ImageView view, String url, int width, int height) {
		Glide.with(context).load(url).override(width, height).into(view);
	}
}
