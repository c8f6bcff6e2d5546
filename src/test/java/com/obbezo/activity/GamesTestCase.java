package com.obbezo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obbezo.testing.AppTestCase;

import java.util.ArrayList;
import java.util.List;


/** What the games and gifts tests share: reading list rows, pulling a list, typing, the next started screen. */
abstract class GamesTestCase extends AppTestCase {

	/** The text of one view of every row. */
	static List<String> column(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps a row as the list does. */
	static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** A finger drags the list's pull view up from the list's last row: the next page is asked for. */
	static void pullUp(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View view = (View) list.getParent();
		drag(view, 50, 500, -400);
	}

	/** Types into a field as a person does: it gets the focus first. */
	static void type(Activity activity, EditText field, String text) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** Waits for the screen the activity starts next. */
	static Intent waitForStart(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

}
