package com.obbezo.testing;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obbezo.backend.Backend;
import com.obbezo.util.Base64Utils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Test helpers of the trade screens: texts on screen, the shown dialogs and pickers, and direct backend calls. */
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

	/** Waits until the latest toast shows this text. */
	public static void toastShows(String text) {
		AppTestCase.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest shown dialog of this type, or null. */
	public static <T extends Dialog> T shownDialog(Class<T> type) {
		T found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				found = type.cast(dialog);
			}
		}
		return found;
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

	/** Sends one request to the backend the way the app encodes it and gives the reply's text. */
	public static String call(Backend backend, String query) throws Exception {
		Request request = new Request.Builder().url(backend.baseUrl() + "/")
				.post(new FormBody.Builder().add("key", Base64Utils.base64Encode(query)).build()).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}
}
