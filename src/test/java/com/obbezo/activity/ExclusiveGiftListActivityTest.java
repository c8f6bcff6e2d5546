/*
 * Tests ExclusiveGiftListActivity opened with giftLabel 1. The list loads five gifts under the
 * 独家礼包 title, and tapping a gift opens its game's details on the gift tab. A pull-down followed by
 * a scroll before the reply arrives still leaves the five rows shown.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbezo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExclusiveGiftListActivityTest extends GamesTestCase {

	private ExclusiveGiftListActivity open(int label) {
		return Robolectric.buildActivity(ExclusiveGiftListActivity.class, new Intent().putExtra("giftLabel", label)).setup().get();
	}

	@Test
	public void exclusiveGiftsListAndAGiftOpensItsGamesGiftTab() {
		ExclusiveGiftListActivity activity = open(1);
		ListView list = activity.findViewById(R.id.exclusive_gift_listView);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("独家礼包", ((TextView) activity.findViewById(R.id.gift_title)).getText().toString());
		assertEquals("钻石x100，金币x5000", column(list, R.id.exclusive_listview_gift_content).get(0));

		// Row 3 belongs to game 103, and the details intent asks for tab 1.
		tapRow(list, 3);
		Intent details = waitForStart(activity);
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("gameId"));
		assertEquals(1, details.getIntExtra("detailLabelNum", 0));
	}

	@Test
	public void pullingDownThenScrollingBeforeTheReplyShowsTheRowsAgain() {
		ExclusiveGiftListActivity activity = open(1);
		ListView list = activity.findViewById(R.id.exclusive_gift_listView);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Drags the list's parent by 400, then the list itself by -250 before the reply; the list
		// must end with the same five rows.
		drag((View) list.getParent(), 50, 100, 400);
		drag(list, 50, 300, -250);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("钻石x100，金币x5000", column(list, R.id.exclusive_listview_gift_content).get(0));
	}
}
