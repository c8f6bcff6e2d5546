package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for AndBase's pull-view header: a progress wheel and a line of text, shown while refreshing. */
public class AbListViewHeader extends LinearLayout {

	private final ProgressBar progressBar;

	public AbListViewHeader(Context context, String text) {
		super(context);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(60, 60));
		TextView label = new TextView(context);
		label.setText(text);
		addView(label);
		setVisibility(GONE);
	}

	public AbListViewHeader(Context context) {
		this(context, "正在刷新...");
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}
}
