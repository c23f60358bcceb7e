/*
 * Exercises the briefing history list in the menu activity "1" that the tab activity hosts, and
 * the briefing tab "first". The tests reach the menu through the tab activity's locManager field
 * and wait on the list adapter's count. That count holds two rows besides the briefings, so two
 * briefings give 4. Refreshes are driven by a pull gesture or by scrolling to the footer, whose
 * text reports the load state.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minotec.AppTestCase;
import com.minotec.service.BriefingService;
import com.minotec.util.BriefingContent;
import com.minotec.util.BriefingDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryListTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Down at y 10, move to y 600, then up: a 590 px drag, halved to 295 by the list, so the
	 * release asks for a refresh whenever the header is shorter than 295 px.
	 */
	private static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void historyMenuSyncsAndOpensTheTappedBriefing() throws Exception {
		final TabActivity activity = (TabActivity) launch();
		// locManager is read by reflection from the tab activity to reach the menu activity it
		// hosts.
		LocalActivityManager menus = ReflectionHelpers.getField(activity, "locManager");
		final ListView list = (ListView) menus.getActivity("1").findViewById(R.id.history_list_v);
		// the first resume syncs the sample briefings, newest first
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 4 rows: the two sample briefings plus the two extra rows.
				return list.getAdapter().getCount() == 4;
			}
		});
		View menu = menus.getActivity("1").getWindow().getDecorView();
		// The menu window starts hidden, and the history button shows it.
		assertEquals(View.GONE, menu.getVisibility());
		activity.findViewById(R.id.history_bt).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		// a pull syncs again: the server's new briefing joins the list
		JSONObject newer = new JSONObject(server.data.getJSONArray("briefings").getJSONObject(1).toString());
		// Copying an entry and changing only its id and start date makes a third, newer briefing
		// that the next sync returns.
		server.data.getJSONArray("briefings").put(newer.put("briefing_id", 103).put("start_report_date", "2026-12-07"));
		pull(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		// Newest first, positions 1 to 3 hold ids 103, 102 and 101, so position 3 is the oldest
		// briefing, id 101.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("2026-11-23 至  2026-11-29", ((TextView) row).getText().toString());
		// Tapping stores the briefing's id in prefs, switches to tab "first", hides the menu and
		// shows that briefing's content.
		list.performItemClick(row, 3, 3);
		assertEquals("101", prefs().getString("briefing_id", null));
		assertEquals("first", activity.getTabHost().getCurrentTabTag());
		assertEquals(View.GONE, menu.getVisibility());
		String shown = text(activity.getLocalActivityManager().getActivity("first"), R.id.briefing_show_content);
		assertTrue(shown, shown.startsWith("报告周期：2026-11-23 至 2026-11-29"));
		assertTrue(shown, shown.contains("吸顶灯 ↓"));
		assertTrue(shown, shown.contains("【PC热销产品】\nLED灯管 T8：42\n吸顶灯 24W：17"));
		assertTrue(shown, shown.contains("【手机热销产品】\nLED球泡 9W：23"));
	}

	@Test
	public void retryAfterAFailedRefreshListsEachBriefingOnce() throws Exception {
		LocalActivityManager menus = ReflectionHelpers.getField(launch(), "locManager");
		final Activity menu = menus.getActivity("1");
		final ListView list = (ListView) menu.findViewById(R.id.history_list_v);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		BriefingDBHelper helper = new BriefingDBHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Dropping the briefing table makes the pulled sync fail, and the footer reports that with
		// load_error.
		db.execSQL("DROP TABLE briefing");
		db.close();
		pull(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return menu.getString(R.string.load_error).equals(text(menu, R.id.listview_foot_more));
			}
		});
		db = helper.getWritableDatabase();
		// onCreate rebuilds the table, now empty, so the retry has to bring back both briefings.
		helper.onCreate(db);
		db.close();

		// scrolled to the footer, the list loads again
		list.setSelection(list.getAdapter().getCount() - 1);
		// populateItems makes the list build its item views, so the selected last position is laid
		// out when the scroll callback looks at it.
		shadowOf(list).populateItems();
		// The scroll listener the app installed is read by reflection and told that scrolling has
		// stopped, as at the end of a real fling.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return menu.getString(R.string.load_full).equals(text(menu, R.id.listview_foot_more));
			}
		});
		// Still 4: two briefings and the two extra rows, so the retry listed no briefing twice.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void briefingTabShowsTheNewestStoredBriefing() throws Exception {
		List<BriefingContent> briefings = new ArrayList<BriefingContent>();
		briefings.add(sampleBriefing(0));
		briefings.add(sampleBriefing(1));
		// With the server emptied, the tab can only show what was stored locally.
		server.data.put("briefings", new JSONArray());
		new BriefingService(app).addOrUpdateBriefings(briefings);
		TabActivity activity = (TabActivity) launch();
		String shown = text(activity.getLocalActivityManager().getActivity("first"), R.id.briefing_show_content);
		// The newer of the two stored briefings is the one shown.
		assertTrue(shown, shown.startsWith("报告周期：2026-11-30 至 2026-12-06"));
		assertTrue(shown, shown.contains("【手机热销产品】\nLED球泡 9W：31\n筒灯 5W：9"));
	}

	@Test
	public void twelveBriefingsAreAllListedAndFull() throws Exception {
		List<BriefingContent> briefings = new ArrayList<BriefingContent>();
		for (int i = 1; i <= 12; i++) {
			BriefingContent briefing = sampleBriefing(0);
			// The same content under ids 1 to 12, so every copy is a separate briefing.
			briefing.setBriefingId(i);
			briefings.add(briefing);
		}
		new BriefingService(app).addOrUpdateBriefings(briefings);
		// With the server empty, only the twelve stored briefings fill the list.
		server.data.put("briefings", new JSONArray());
		LocalActivityManager menus = ReflectionHelpers.getField(launch(), "locManager");
		Activity menu = menus.getActivity("1");
		final ListView list = (ListView) menu.findViewById(R.id.history_list_v);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 14 is 12 briefings plus the two extra rows; the footer then reads load_full, so
				// no further page is offered.
				return list.getAdapter().getCount() == 14;
			}
		});
		assertEquals(menu.getString(R.string.load_full), text(menu, R.id.listview_foot_more));
	}
}
