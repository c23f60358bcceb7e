/*
 * Tests the reminder tab "second" and JobAwokeDetail against the server's reminders. waitForRows
 * waits until the reminder list shows the given number of reminders plus two extra rows. The tests
 * cover the unread badge, opening a reminder and the read button, loading the next page at the
 * footer, a toast for a failed load, and a detail opened only from the ids a notification carries.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minotec.AppTestCase;
import com.minotec.bean.JobAwokeMessage;
import com.minotec.util.JobAwokeDBHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobAwokeTest extends AppTestCase {

	private static ListView waitForRows(Activity page, final int count) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.frame_listview_job_awoke);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// For example, waiting for 2 reminders means waiting for an adapter count of 4.
				return list.getAdapter().getCount() == count + 2;
			}
		});
		return list;
	}

	@Test
	public void reminderTabSyncsCountsAndOpensTheTappedReminder() throws Exception {
		final TabActivity activity = (TabActivity) launch();
		activity.findViewById(R.id.main_layout_job_awoke).performClick();
		Activity page = activity.getLocalActivityManager().getActivity("second");
		// Two unread reminders are listed, and the tab badge job_awoke_num becomes visible showing
		// that count.
		ListView list = waitForRows(page, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.job_awoke_num).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("2", ((TextView) activity.findViewById(R.id.job_awoke_num)).getText().toString());
		// unread, newest first
		View row = list.getAdapter().getView(1, null, list);
		// The row text is the reminder's content, a line break, then its creation time.
		assertEquals("官网留言待审核：筒灯安装方式\n2026-12-11 14:30:00", ((TextView) row).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		// The tap starts an activity carrying the JobAwokeMessage under job_awoke_detail, here
		// message 5002, the first row.
		assertEquals(5002, ((JobAwokeMessage) detail.getSerializableExtra("job_awoke_detail")).getMessageId());
		// Launching that same intent opens the detail with its data source line filled.
		JobAwokeDetail shown = (JobAwokeDetail) launch(detail);
		assertEquals("数据来源：企业官网", ((TextView) shown.findViewById(R.id.job_awoke_datasource)).getText().toString());

		// After the read button the list shows one reminder, different from the two unread ones.
		page.findViewById(R.id.frame_btn_readed).performClick();
		list = waitForRows(page, 1);
		assertTrue(((TextView) list.getAdapter().getView(1, null, list)).getText().toString().startsWith("3G官网留言"));
	}

	@Test
	public void scrollingToTheFooterLoadsTheNextPage() throws Exception {
		// Ten copies of the first reminder, with ids 6000 to 6009 and a day digit cycling 1 to 9
		// then back to 1, make twelve reminders in all.
		for (int i = 0; i < 10; i++) {
			server.data.getJSONArray("reminders").put(new JSONObject(reminder(0).toString())
					.put("messageId", 6000 + i).put("createTime", "2026-12-0" + (i % 9 + 1) + " 08:00:00"));
		}
		TabActivity activity = (TabActivity) launch();
		activity.findViewById(R.id.main_layout_job_awoke).performClick();
		Activity page = activity.getLocalActivityManager().getActivity("second");
		// The first page holds 10, and the footer offers load_more.
		ListView list = waitForRows(page, 10);
		assertEquals(page.getString(R.string.load_more), ((TextView) page.findViewById(R.id.listview_foot_more)).getText().toString());
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(list).populateItems();
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Reading the app's scroll listener by reflection and reporting an idle state stands for
		// the user reaching the footer.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page brings the last 2, and the footer switches to load_full.
		waitForRows(page, 12);
		assertEquals(page.getString(R.string.load_full), ((TextView) page.findViewById(R.id.listview_foot_more)).getText().toString());
	}

	@Test
	public void aFailedLoadIsToldInAToast() throws Exception {
		TabActivity activity = (TabActivity) launch();
		SQLiteDatabase db = new JobAwokeDBHelper(app).getWritableDatabase();
		// Dropping job_awoke_content after launch makes the tab's first load throw an
		// SQLiteException, whose text the toast shows after a fixed prefix.
		db.execSQL("DROP TABLE job_awoke_content");
		db.close();
		activity.findViewById(R.id.main_layout_job_awoke).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据加载失败：android.database.sqlite.SQLiteException"));
	}

	@Test
	public void detailFromNotificationIdsSyncsAndShowsTheReminder() throws Exception {
		// Only the system code, message id and type are passed, as a notification would pass them,
		// so the detail has to sync to find the reminder.
		Intent intent = new Intent(app, JobAwokeDetail.class).putExtra("system_code", "wlt")
				.putExtra("message_id", 5001L).putExtra("message_type", 1);
		final JobAwokeDetail detail = (JobAwokeDetail) launch(intent);
		final TextView content = (TextView) detail.findViewById(R.id.job_awoke_detail_content);
		// The content view turns visible once the sync has returned the reminder.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return content.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("客户张先生留言：请报LED灯管批发价", content.getText().toString());
		assertEquals("数据来源：网聆通", ((TextView) detail.findViewById(R.id.job_awoke_datasource)).getText().toString());

		// For an id the server lacks, the data source line turns visible with a not-found message
		// instead.
		intent.putExtra("message_id", 9999L);
		final TextView source = (TextView) ((JobAwokeDetail) launch(intent)).findViewById(R.id.job_awoke_datasource);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return source.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("该留言数据不存在", source.getText().toString());
	}
}
