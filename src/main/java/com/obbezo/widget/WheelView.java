/*
 * Scroll view holding a vertical column of fixed-height rows: one per item, plus a blank row above
 * and below, sized to show three rows. Scrolling is debounced. Once the position has been still
 * for 100 ms, the nearest row is selected: it turns black, snaps to the middle and is reported. A
 * tap on a row does the same.
 */
package com.obbezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbezo.util.UIUtils;

import java.util.List;

/**
 * 滚轮选择：一次显示三行，上下各留一空行，停止滚动或点击条目时选中中间一行。
 * 回调的selectedIndex从1开始（第一条为1）。
 */
public class WheelView extends ScrollView {

	private static final int OFFSET = 1;// 上下空行数
	private final LinearLayout views;
	private final int itemHeight;
	private List<String> items;
	private OnWheelViewListener onWheelViewListener;
	/**
	 * Scroll position of the last snap. It starts at -1, so the first stop always selects.
	 */
	private int lastScrollY = -1;

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = UIUtils.dip2px(context, 40);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setItems(List<String> items) {
		this.items = items;
		views.removeAllViews();
		// Runs from -1 to items.size(), so the padding rows at both ends get no text and no click
		// handler.
		for (int i = -OFFSET; i < items.size() + OFFSET; i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setTextColor(Color.GRAY);
			if (i >= 0 && i < items.size()) {
				tv.setText(items.get(i));
				// This is the child index, one past the item index because of the top padding row.
				final int index = i + OFFSET;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select(index);
					}
				});
			}
			views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to exactly three rows, whatever the parent asks for.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		removeCallbacks(scrollStop);
		// Each scroll step reposts the check, so it fires only 100 ms after the last movement.
		postDelayed(scrollStop, 100);
	}

	private final Runnable scrollStop = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Skips a stop at the position that select itself scrolled to; otherwise selection
			// would repeat in a loop.
			if (y != lastScrollY && items != null && !items.isEmpty()) {
				// Rounds to the nearest row and clamps to the last item. With 120 px rows, y = 250
				// rounds to 2, so child 3 and items[2] are selected.
				select(Math.min(Math.round((float) y / itemHeight), items.size() - 1) + OFFSET);
			}
		}
	};

	private void select(int selectedIndex) {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.GRAY);
		}
		lastScrollY = (selectedIndex - OFFSET) * itemHeight;
		smoothScrollTo(0, lastScrollY);
		if (onWheelViewListener != null) {
			// items is read at selectedIndex - OFFSET, which undoes the padding shift.
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex - OFFSET));
		}
	}
}
