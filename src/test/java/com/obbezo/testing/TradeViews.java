package com.obbezo.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;


import org.robolectric.shadows.ShadowDialog;


/** Test helpers of the trade screens: texts on screen, the open pickers. */
public final class TradeViews {

	private TradeViews() {
	}

	/** The first TextView under root showing exactly this text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the item at this index in the open OptionsPickerView and confirms. */
	public static void pick(int index) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		NumberPicker wheel = find(root, NumberPicker.class);
		wheel.setValue(index);
		findText(root, "确定").performClick();
	}

	/** The first view of this type under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
