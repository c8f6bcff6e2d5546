/*
 * Tests game search. openSearch builds the screen and waits for the 10 games of the initial list.
 * A keyword search must narrow the list and open the tapped game's details. An empty keyword and a
 * keyword with no match must each produce their own message.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obbezo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchListActivityTest extends GamesTestCase {

	private SearchListActivity activity;
	private ListView list;
	private EditText search;

	@Before
	public void openSearch() {
		activity = Robolectric.buildActivity(SearchListActivity.class).setup().get();
		list = activity.findViewById(R.id.search_activity_listview);
		search = activity.findViewById(R.id.search_activity_edit);
		// Every test starts from a list of 10 games, so counts after a search are compared against
		// that.
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void keywordFindsGamesAndATappedGameOpens() {
		type(activity, search, "卡牌");
		activity.findViewById(R.id.iv_search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// 卡牌 must match two games, in this order.
		assertEquals(Arrays.asList("卡牌英雄", "魔法卡牌"), column(list, R.id.game_list_name));

		tapRow(list, 1);
		Intent details = waitForStart(activity);
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Row 1, 魔法卡牌, must open details with gameId 110.
		assertEquals("110", details.getStringExtra("gameId"));
	}

	@Test
	public void emptyKeywordAndNoMatchAreSaid() {
		type(activity, search, "");
		activity.findViewById(R.id.iv_search).performClick();
		// An empty keyword is refused at once, so the toast is read without waiting and the list
		// keeps its 10 games.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount());
		// Clearing toasts keeps this toast from being taken as the answer to the next search.
		ShadowToast.reset();

		type(activity, search, "不存在的游戏");
		activity.findViewById(R.id.iv_search).performClick();
		assertEquals("没有找到相关游戏", waitForToast());
		// No match must show the failure view as well as the toast.
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.fl_Fail).getVisibility());
	}
}
