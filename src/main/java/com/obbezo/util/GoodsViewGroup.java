/*
 * Builds a row-wrapping group of amount options, one view per string, and tracks which one is
 * highlighted. A click goes through select, which reports the index and moves the highlight. In
 * "TEVMODE" the last entry is an editable number field whose edits and done action are forwarded
 * to the caller's Handler. onMeasure and onLayout share one wrapping rule, so the measured size
 * matches the child positions.
 */
package com.obbezo.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 金额选项组：按行排列的金额选项，"TEVMODE"下最后一项为自定义金额输入框。
 * 输入框内容变化时向handler发送what=0（obj为输入内容），输入完成时发送what=1（隐藏键盘）；
 * 添加选项后先发送一次what=0（默认选中第一项）。
 */
public class GoodsViewGroup<T extends TextView> extends ViewGroup {

	private OnGroupItemClickListener groupClickListener;
	private int itemBGResPre;// 选中项背景
	private int itemTextColorPre = Color.WHITE;// 选中项文字颜色
	/**
	 * Child index of the highlighted item. addItemViews resets it to 0 before any child exists.
	 */
	private int selected;
	/**
	 * 10 dp in pixels. It serves as item padding, as the spacing between items and between rows,
	 * and as the source of the corner radius.
	 */
	private final int gap;

	public interface OnGroupItemClickListener {
		void onGroupItemClick(int item);
	}

	public GoodsViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = UIUtils.dip2px(context, 10);
	}

	public void addItemViews(ArrayList<String> texts, String mode, final Handler handler) {
		// Clearing first and resetting selected keeps the index within the new children.
		removeAllViews();
		selected = 0;
		for (int i = 0; i < texts.size(); i++) {
			TextView item;
			// Only the last entry becomes an EditText, and only in TEVMODE. Its string becomes the
			// starting text of the field rather than a label.
			if ("TEVMODE".equals(mode) && i == texts.size() - 1) {
				EditText edit = new EditText(getContext());
				edit.setHint("其他金额");
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
				edit.setText(texts.get(i));
				edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Sent after every change, so each keystroke delivers the full current
						// text as what=0.
						handler.obtainMessage(0, s.toString()).sendToTarget();
					}
				});
				edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						handler.sendEmptyMessage(1);
						// Returning false leaves the action unconsumed, so the system's default
						// done handling still runs after the Handler receives what=1.
						return false;
					}
				});
				item = edit;
			} else {
				item = new TextView(getContext());
				item.setText(texts.get(i));
			}
			item.setGravity(Gravity.CENTER);
			item.setSingleLine();
			item.setMinWidth(UIUtils.dip2px(getContext(), 96));
			item.setPadding(gap, gap, gap, gap);
			// Every item starts in the normal style. The highlight appears only after the first
			// select call.
			setNormal(item);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			addView(item);
		}
		// Reports the first entry's text as the initial amount, or an empty string when texts is
		// empty.
		handler.obtainMessage(0, texts.isEmpty() ? "" : texts.get(0)).sendToTarget();
	}

	public void setGroupClickListener(OnGroupItemClickListener listener) {
		groupClickListener = listener;
	}

	public void setItemBGResPre(int resId) {
		itemBGResPre = resId;
	}

	public void setItemTextColorPre(int color) {
		itemTextColorPre = color;
	}

	private void select(int index) {
		// The listener hears the new index before the highlight moves. Clicking the item that is
		// already highlighted resets it and then highlights it again.
		if (groupClickListener != null) {
			groupClickListener.onGroupItemClick(index);
		}
		setNormal((TextView) getChildAt(selected));
		selected = index;
		TextView item = (TextView) getChildAt(index);
		item.setBackgroundResource(itemBGResPre);
		item.setTextColor(itemTextColorPre);
	}

	private void setNormal(TextView item) {
		GradientDrawable normal = new GradientDrawable();
		normal.setStroke(2, Color.GRAY);
		// Integer division: a gap of 30 px gives a 15 px radius.
		normal.setCornerRadius(gap / 2);
		item.setBackground(normal);
		item.setTextColor(Color.DKGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified width there is no limit, so every item stays on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are given an unspecified height, so each one takes its natural height.
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x > 0 test lets a first item that is too wide overflow its row instead of
			// leaving an empty row above it. Example: with maxWidth 600, items 280 wide and gap
			// 30, the second item tests 310+280=590 and stays; the third tests 620+280=900 and
			// wraps.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + gap;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + gap;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// x already includes a trailing gap, so subtracting it gives the true right edge of
			// the widest row.
			width = Math.max(width, x - gap);
		}
		// 高度按选项行数计算，不受外部给定高度限制
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				y + rowHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the laid-out width with the same wrap test as onMeasure. A change to one rule must
		// be made in both, or the rows will disagree with the measured height.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + gap;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + gap;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
