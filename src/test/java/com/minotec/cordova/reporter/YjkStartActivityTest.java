/*
 * Tests YjkStartActivity, the tab host. It checks the current tab, header text and bottom-bar
 * icons after each tab click, the history extra, exit on a second back press, the connectivity
 * toast and the timer task's sync. icon reads the drawable resource an ImageView was created from,
 * so assertTab can compare all four bar icons with the expected selected and unselected drawables.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotec.AppTestCase;
import com.minotec.service.BriefingService;
import com.minotec.service.JobAwokeService;

import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YjkStartActivityTest extends AppTestCase {

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void assertTab(TabActivity activity, String tag, int header, int jb, int job, int work, int more) {
		assertEquals(tag, activity.getTabHost().getCurrentTabTag());
		assertEquals(activity.getString(header), ((TextView) activity.findViewById(R.id.header)).getText().toString());
		assertEquals(jb, icon(activity, R.id.jb_tb_v));
		assertEquals(job, icon(activity, R.id.job_tb_v));
		assertEquals(work, icon(activity, R.id.work_tb_v));
		assertEquals(more, icon(activity, R.id.more_tb_v));
	}

	@Test
	public void startsOnBriefingTabAndSwitchesTabs() throws Exception {
		TabActivity activity = (TabActivity) launch();
		// The reminder badge starts hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.job_awoke_num).getVisibility());
		assertTrue(activity.getLocalActivityManager().getActivity("first") instanceof BriefingShowList);

		activity.findViewById(R.id.main_layout_job_awoke).performClick();
		// On the reminder tab only its own bar icon uses the selected drawable, and the history
		// button is hidden.
		assertTab(activity, "second", R.string.job_supervise, R.drawable.jb_tb_hs, R.drawable.job_bt_bs, R.drawable.work_tb_hs, R.drawable.more_tb_hs);
		assertEquals(View.GONE, activity.findViewById(R.id.history_bt).getVisibility());
		activity.findViewById(R.id.main_layout_work).performClick();
		assertTab(activity, "third", R.string.my_work, R.drawable.jb_tb_hs, R.drawable.job_tb_hs, R.drawable.work_tb_bs, R.drawable.more_tb_hs);
		activity.findViewById(R.id.main_layout_more).performClick();
		assertTab(activity, "four", R.string.more, R.drawable.jb_tb_hs, R.drawable.job_tb_hs, R.drawable.work_tb_hs, R.drawable.more_bt_bs);
		assertTrue(activity.getLocalActivityManager().getActivity("four") instanceof MoreActivityGroup);
		activity.findViewById(R.id.main_layout_jb).performClick();
		assertTab(activity, "first", R.string.jb_content, R.drawable.jb_tb_bs, R.drawable.job_tb_hs, R.drawable.work_tb_hs, R.drawable.more_tb_hs);
		// The history button shows again only on the briefing tab.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.history_bt).getVisibility());
	}

	@Test
	public void historyExtraOpensRefreshedReminderTab() throws Exception {
		// A history extra of "1" opens the reminder tab and sets refresh in prefs; a pushed
		// notification opens the app the same way.
		TabActivity activity = (TabActivity) launch(new Intent(app, YjkStartActivity.class).putExtra("history", "1"));
		assertEquals("second", activity.getTabHost().getCurrentTabTag());
		assertTrue(prefs().getBoolean("refresh", false));
	}

	@Test
	public void backTwiceFinishesTheApp() throws Exception {
		Activity activity = launch();
		// The first back press only shows a toast; the second, with no delay between, finishes the
		// activity and records SHUT_DOWN_STATUS as true.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(prefs().getBoolean("SHUT_DOWN_STATUS", false));
	}

	@Test
	public void connectivityChangeShowsNetworkToast() throws Exception {
		launch();
		// A connectivity broadcast makes the activity toast the network now in use.
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前使用"));
	}

	@Test
	public void timerTaskSyncsBriefingsAndReminders() throws Exception {
		// the history menu's first sync finds nothing, so that only the timer's brings the briefings
		JSONArray briefings = server.data.getJSONArray("briefings");
		server.data.put("briefings", new JSONArray());
		Activity activity = launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// history_update_time appears in prefs once that first, empty sync has finished.
				return prefs().contains("history_update_time");
			}
		});
		server.data.put("briefings", briefings);
		// The activity's TimerTask is read by reflection and run on this thread; its syncs finish
		// within run, so the counts are checked at once.
		TimerTask task = ReflectionHelpers.getField(activity, "task");
		task.run();
		// Both sample briefings are stored, and both unread reminders are counted.
		assertEquals(2, new BriefingService(app).getBriefings(0).size());
		assertEquals(2, new JobAwokeService(app).countNonRead());
	}
}
