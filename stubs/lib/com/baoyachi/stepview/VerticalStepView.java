package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for StepView's VerticalStepView, with the setters RecycleProgressActivity calls: one row per step
 * text, top to bottom (bottom to top with reverseDraw). Steps before the completing position show the
 * complete icon and colour, the step at it the attention icon, later ones the default icon and the
 * uncompleted colour; a thin line of the completed or uncompleted line colour separates the rows.
 */
public class VerticalStepView extends LinearLayout {

	private List<String> texts = new ArrayList<String>();
	private int completingPosition;
	private boolean reverse;
	private int textSize = 14;
	private int completedLineColor = 0xffffffff;
	private int unCompletedLineColor = 0xff888888;
	private int completedTextColor = 0xffffffff;
	private int unCompletedTextColor = 0xff888888;
	private Drawable completeIcon;
	private Drawable defaultIcon;
	private Drawable attentionIcon;

	public VerticalStepView(Context context) {
		this(context, null);
	}

	public VerticalStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
		completingPosition = position;
		return redraw();
	}

	public VerticalStepView reverseDraw(boolean reverse) {
		this.reverse = reverse;
		return redraw();
	}

	public VerticalStepView setTextSize(int size) {
		textSize = size;
		return redraw();
	}

	public VerticalStepView setStepViewTexts(List<String> texts) {
		this.texts = new ArrayList<String>(texts);
		return redraw();
	}

	public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
		completedLineColor = color;
		return redraw();
	}

	public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
		unCompletedLineColor = color;
		return redraw();
	}

	public VerticalStepView setStepViewComplectedTextColor(int color) {
		completedTextColor = color;
		return redraw();
	}

	public VerticalStepView setStepViewUnComplectedTextColor(int color) {
		unCompletedTextColor = color;
		return redraw();
	}

	public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
		completeIcon = icon;
		return redraw();
	}

	public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
		defaultIcon = icon;
		return redraw();
	}

	public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
		attentionIcon = icon;
		return redraw();
	}

	private VerticalStepView redraw() {
		removeAllViews();
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < texts.size(); i++) {
			order.add(i);
		}
		if (reverse) {
			Collections.reverse(order);
		}
		for (int i : order) {
			boolean done = i < completingPosition;
			if (getChildCount() > 0) {
				TextView line = new TextView(getContext());
				line.setBackgroundColor(done ? completedLineColor : unCompletedLineColor);
				addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			}
			TextView row = new TextView(getContext());
			row.setText(texts.get(i));
			row.setTextSize(textSize);
			row.setTextColor(done ? completedTextColor : unCompletedTextColor);
			row.setCompoundDrawablePadding(12);
			row.setCompoundDrawablesWithIntrinsicBounds(done ? completeIcon : i == completingPosition ? attentionIcon : defaultIcon, null, null, null);
			addView(row);
		}
		return this;
	}
}
