package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for AndBase's pull-view footer: the header's look, shown while loading more. */
public class AbListViewFooter extends AbListViewHeader {

	public AbListViewFooter(Context context) {
		super(context, "正在加载...");
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setHeaderProgressBarDrawable(drawable);
	}
}
