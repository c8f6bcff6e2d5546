package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView, as TestAccountActivity and SubmitRecycleActivity
 * call it: a bottom dialog with a title, 取消 and 确定, and one wheel (a NumberPicker) over the items given
 * to setPicker. 确定 reports the chosen index to the listener.
 */
public class OptionsPickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	private final Builder builder;
	private final Dialog dialog;
	private final NumberPicker wheel;

	private OptionsPickerView(final Builder builder) {
		this.builder = builder;
		Context context = builder.context;
		dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = button(context, "取消", builder.cancelColor);
		TextView title = new TextView(context);
		title.setText(builder.title);
		title.setTextSize(builder.titleSize);
		title.setTextColor(builder.titleColor);
		title.setGravity(Gravity.CENTER);
		TextView submit = button(context, "确定", builder.submitColor);
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit);
		wheel = new NumberPicker(context);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		root.addView(bar);
		root.addView(wheel);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (builder.listener != null && wheel.getDisplayedValues() != null) {
					builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
				}
			}
		});
	}

	private static TextView button(Context context, String text, int color) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(color);
		button.setPadding(30, 20, 30, 20);
		return button;
	}

	public void setPicker(List<?> options) {
		String[] texts = new String[options.size()];
		for (int i = 0; i < texts.length; i++) {
			Object item = options.get(i);
			texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
		}
		wheel.setDisplayedValues(null);
		if (texts.length == 0) {
			return;
		}
		wheel.setMinValue(0);
		wheel.setMaxValue(texts.length - 1);
		wheel.setDisplayedValues(texts);
		wheel.setWrapSelectorWheel(builder.cyclic);
		wheel.setValue(Math.min(Math.max(builder.option1, 0), texts.length - 1));
	}

	public void show() {
		dialog.show();
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private String title = "";
		private int titleSize = 18;
		private int titleColor = Color.BLACK;
		private int submitColor = Color.BLUE;
		private int cancelColor = Color.GRAY;
		private boolean cyclic;
		private int option1;
		private boolean outSideCancelable = true;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setTitleText(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitleSize(int size) {
			this.titleSize = size;
			return this;
		}

		public Builder setTitleColor(int color) {
			this.titleColor = color;
			return this;
		}

		public Builder setSubmitColor(int color) {
			this.submitColor = color;
			return this;
		}

		public Builder setCancelColor(int color) {
			this.cancelColor = color;
			return this;
		}

		/** The platform's NumberPicker draws its own text size. */
		public Builder setContentTextSize(int size) {
			return this;
		}

		/** One column only: there is nothing to link. */
		public Builder setLinkage(boolean linkage) {
			return this;
		}

		public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
			this.cyclic = cyclic1;
			return this;
		}

		public Builder setSelectOptions(int option1, int option2, int option3) {
			this.option1 = option1;
			return this;
		}

		public Builder setOutSideCancelable(boolean cancelable) {
			this.outSideCancelable = cancelable;
			return this;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}
}
