package com.trycatch.mysnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for MySnackbar's TSnackbar, as TestAccountActivity and SubmitRecycleActivity call it: a bar with
 * the message laid over the top (direction 0) or bottom of the given root view, removed again after the
 * duration (a negative duration means the short one, 2 s).
 */
public class TSnackbar {

	private final ViewGroup parent;
	private final TextView bar;
	private final int duration;

	private TSnackbar(ViewGroup parent, CharSequence text, int duration, int direction) {
		this.parent = parent;
		this.duration = duration < 0 ? 2000 : duration;
		bar = new TextView(parent.getContext());
		bar.setText(text);
		bar.setTextColor(Color.WHITE);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(20, 30, 20, 30);
		bar.setBackgroundColor(Color.DKGRAY);
		bar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, direction == 0 ? Gravity.TOP : Gravity.BOTTOM));
	}

	public static TSnackbar make(ViewGroup parent, CharSequence text, int duration, int direction) {
		return new TSnackbar(parent, text, duration, direction);
	}

	public TSnackbar setPromptThemBackground(Prompt prompt) {
		bar.setBackgroundColor(prompt.backgroundColor);
		return this;
	}

	public void show() {
		parent.addView(bar);
		bar.postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.removeView(bar);
			}
		}, duration);
	}
}
