/*
 * Acts as an ImageView that sizes itself from its background bitmap and accepts a touch only where
 * that bitmap is not transparent. onMeasure records the measured size. The first ACTION_DOWN then
 * builds a copy of the background scaled to that size, so touch coordinates map straight onto its
 * pixels. Declining a down event passes the whole gesture to the views beneath. The background
 * must be a BitmapDrawable.
 */
package com.obbezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PolygonImageview extends ImageView {

	/**
	 * Stays -1 until the first touch builds newBitmap, and after that the scaled copy is reused.
	 */
	private int width=-1;
	private int height=-1;
	private Bitmap bitmap;
	private int mwidth;
	private int mheight;
	Bitmap newBitmap;

	public PolygonImageview(Context context) {
		super(context);
	}

	public PolygonImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PolygonImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (width == -1 || height == -1) {
				Drawable drawable = (this.getBackground()).getCurrent();
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				
				// For example, a 100x50 bitmap measured at 200x100 scales by 2 on each axis,
				// giving a 200x100 copy.
				float scalyNumX=(float)mwidth/width;
				float scalyNumY=(float)mheight/height;
				Matrix matrix=new Matrix();
				matrix.postScale(scalyNumX, scalyNumY);
				
				 newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
		                    bitmap.getHeight(), matrix, true);
			}
			int bx=newBitmap.getWidth();
			int by=newBitmap.getHeight();
			// Touches that fall outside the scaled bitmap are declined.
			if(x<0||y<0||x>=bx||y>=by)
			{
				return false;
			}
			// Only a pixel whose ARGB value is exactly 0 counts as transparent.
			int color =newBitmap.getPixel(x,y);

			// Touches on transparent pixels are ignored
			if (color != Color.TRANSPARENT) {
				ret = super.onTouchEvent(event);
			}

			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}
		return ret;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mwidth= getMeasuredSize(widthMeasureSpec, true);
		mheight = getMeasuredSize(heightMeasureSpec, false); 
	    setMeasuredDimension( mwidth, mheight); 
	}
	/**
	 * EXACTLY uses the spec size. Otherwise the size is the bitmap size plus padding, capped by
	 * the spec under AT_MOST. For example, a 120 px wide bitmap with 10 px padding on each side
	 * gives 140, or 100 under AT_MOST 100.
	 */
	private int getMeasuredSize(int length, boolean isWidth) {
		Drawable drawable = (this.getBackground()).getCurrent();
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		int specMode = View.MeasureSpec.getMode(length);
		int specSize = View.MeasureSpec.getSize(length);

		int size = 0;

		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		if (specMode == View.MeasureSpec.EXACTLY)
			size = specSize;
		else {
			size = isWidth ? bitmap.getWidth() + padding : bitmap.getHeight()
					+ padding;
			if (specMode == View.MeasureSpec.AT_MOST) {
				size = Math.min(size, specSize);
			}
		}
		return size;
	}
}
