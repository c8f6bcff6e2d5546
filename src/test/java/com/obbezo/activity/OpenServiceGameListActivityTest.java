/*
 * Tests the open-service list: section headers for today, future and past, the game rows between
 * them, and a tap that opens a game's page. Before setup the test gives the activity's base
 * context the activity as its outer context. It also drops that context's cached layout inflater.
 * Together these make the adapter's inflater context the activity, which is what starts the game
 * page.
 */
package com.obbezo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.obbezo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class OpenServiceGameListActivityTest extends GamesTestCase {

	@Test
	public void todayFutureAndPastOpeningsAndAGameOpens() throws Exception {
		// Built without setup, so the base context can be changed before onCreate runs.
		ActivityController<OpenServiceGameListActivity> controller = Robolectric.buildActivity(OpenServiceGameListActivity.class);
		// as on a device, the activity's base context has the activity as its outer context, and so has the inflater
		// it gives out (Robolectric leaves the application there): the screen hands its base context to
		// CategoryAdapter, which starts the game page through that inflater's context
		Object base = controller.get().getBaseContext();
		// A private method reached by reflection, so it depends on the framework's context class
		// having this name.
		Method setOuter = base.getClass().getDeclaredMethod("setOuterContext", Context.class);
		setOuter.setAccessible(true);
		setOuter.invoke(base, controller.get());
		// Clears cached LayoutInflater entries so the next request creates one for the new outer
		// context; other cached services stay.
		Field cache = base.getClass().getDeclaredField("mServiceCache");
		cache.setAccessible(true);
		Object[] services = (Object[]) cache.get(base);
		for (int i = 0; i < services.length; i++) {
			services[i] = services[i] instanceof LayoutInflater ? null : services[i];
		}
		OpenServiceGameListActivity activity = controller.setup().get();
		ListView list = activity.findViewById(R.id.open_service_game_listView);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Today's header shows the current date in this pattern after four spaces, so the expected
		// text is built at run time.
		String today = "今天    " + new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		// Headers sit at rows 0, 4 and 7, with each section's games in the rows after its header.
		assertEquals(Arrays.asList(today, "未来", "历史"), Arrays.asList(
				text(list, 0, R.id.open_service_list_text), text(list, 4, R.id.open_service_list_text),
				text(list, 7, R.id.open_service_list_text)));
		assertEquals("星辰物语", text(list, 1, R.id.open_service_list_game_name));
		assertEquals("双线1服", text(list, 1, R.id.open_service_list_game_area));
		assertEquals("10:00", text(list, 1, R.id.open_service_list_game_open_time));
		assertEquals("消消乐园", text(list, 8, R.id.open_service_list_game_name));

		// Row 5 is a future game with id "102"; its details view starts the game page.
		row(list, 5).findViewById(R.id.open_service_game_listView_details).performClick();
		Intent details = waitForStart(activity);
		assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("gameId"));
	}

	/**
	 * Text of the view `id` in the row at `position`.
	 */
	private static String text(ListView list, int position, int id) {
		return ((android.widget.TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
