/*
 * TextView that paints its own background for the current download state. For states 1 and 2 it
 * also paints a progress bar from the left edge, then draws the text over both. setState and
 * setProgress request a redraw.
 */
package com.obbezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带进度的下载按钮：状态 0 普通，1 下载中，2 暂停（等待、出错），3 完成（安装）。
 * 下载中和暂停时按进度填充底色，文字显示在上面。
 */
public class DownloadProgressButton extends TextView {

	/** 各状态的底色 */
	private static final int[] BACKGROUND = {Color.rgb(0x2E, 0xB8, 0x72), Color.rgb(0x9E, 0x9E, 0x9E),
			Color.rgb(0x9E, 0x9E, 0x9E), Color.rgb(0x3C, 0x8D, 0xEF)};
	/** 下载中、暂停的进度色 */
	private static final int DOWNLOADING_COLOR = Color.rgb(0x3C, 0x8D, 0xEF);
	private static final int PAUSE_COLOR = Color.rgb(0xF5, 0xA6, 0x23);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * onDraw uses this as a direct index into BACKGROUND, so it must be between 0 and 3.
	 */
	private int state;
	/** 0 到 100 */
	private float progress;

	public DownloadProgressButton(Context context) {
		this(context, null);
	}

	public DownloadProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public void setCurrentText(String text) {
		setText(text);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** 文字后接百分比，如“暂停 45.5%” */
	public void setProgressText(String text, float progress) {
		this.progress = progress;
		// The float prints in Java form, so 45.5 shows as "45.5%" and 45 shows as "45.0%".
		setText(text + " " + progress + "%");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(BACKGROUND[state]);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (state == 1 || state == 2) {
			paint.setColor(state == 1 ? DOWNLOADING_COLOR : PAUSE_COLOR);
			// Fill width is proportional to progress: a 200 px view at progress 45.5 gets a 91 px
			// bar.
			canvas.drawRect(0, 0, getWidth() * progress / 100, getHeight(), paint);
		}
		// Called last so the text lands on top of both rectangles.
		super.onDraw(canvas);
	}
}
