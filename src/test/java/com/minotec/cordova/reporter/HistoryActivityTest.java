/*
 * Checks HistoryActivity: its list of rows starts empty, the sync button fills it from the
 * server's briefings, and the clear button empties it again.
 */
package com.minotec.cordova.reporter;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minotec.AppTestCase;

import java.util.concurrent.Callable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HistoryActivityTest extends AppTestCase {

	@Test
	public void syncButtonListsBriefingsAndClearButtonEmptiesTheList() throws Exception {
		HistoryActivity activity = (HistoryActivity) launch(new Intent(app, HistoryActivity.class));
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.history_message);
		assertEquals(0, rows.getChildCount());
		activity.findViewById(R.id.history_sychronize_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		// two briefings, newest first, with a divider between them
		assertEquals(3, rows.getChildCount());
		RelativeLayout first = (RelativeLayout) rows.getChildAt(0);
		// The row's id is the briefing id, so 102 confirms the newer of the two sample briefings
		// comes first.
		assertEquals(102, first.getId());
		assertEquals("2026-11-30 至  2026-12-06", ((TextView) first.getChildAt(0)).getText().toString());
		activity.findViewById(R.id.history_cancel_button).performClick();
		// No wait is needed here, since the rows are gone as soon as the click returns.
		assertEquals(0, rows.getChildCount());
	}
}
