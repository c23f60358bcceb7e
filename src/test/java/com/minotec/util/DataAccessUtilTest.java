/*
 * Checks that reminder syncs through DataAccessUtil fetch only what changed since the last sync,
 * and that a work file sync in between does not move that point past a reminder. changedReminder
 * adds a reminder to the served data whose change time lies a few milliseconds clear of the syncs
 * on either side.
 */
package com.minotec.util;

import com.minotec.AppTestCase;
import com.minotec.bean.JobAwokeMessage;
import com.minotec.service.JobAwokeService;
import com.minotec.service.WorkFileService;


import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DataAccessUtilTest extends AppTestCase {
	private static final String REMINDERS = "http://reporter.example/servlet/JobAwokeForMobileServlet";

	private JSONObject changedReminder(long id) throws Exception {
		// The sleeps keep the change time strictly after the previous sync's time and strictly
		// before the next one, so the reminder falls inside the next sync's window.
		Thread.sleep(5);
		JSONObject reminder = new JSONObject(reminder(0).toString()).put("messageId", id)
				.put("changed", System.currentTimeMillis());
		server.data.getJSONArray("reminders").put(reminder);
		Thread.sleep(5);
		return reminder;
	}

	@Test
	public void secondReminderSyncGetsOnlyWhatChanged() throws Exception {
		JobAwokeService service = new JobAwokeService(app);
		assertEquals(0, DataAccessUtil.saveJobAwoke(REMINDERS, service, app));
		assertEquals(2, service.countNonRead());
		// gone here only: a full answer would bring it back
		JobAwokeMessage dropped = service.getJobAwokeMessage("pt", 5003, 1);
		dropped.setOp(3);
		service.saveJobAwokeContent(dropped);
		long changed = changedReminder(5004).getLong("changed");
		// reminder(0) gets the same change time as 5004, so the second sync should also bring its
		// new read status.
		reminder(0).put("messageStatus", 1).put("changed", changed);

		assertEquals(0, DataAccessUtil.saveJobAwoke(REMINDERS, service, app));
		assertEquals(2, service.countNonRead());
		assertEquals(1, service.getJobAwokeMessage("wlt", 5001, 1).getMessageStatus());
		assertNotNull(service.getJobAwokeMessage("wlt", 5004, 1));
		assertNull(service.getJobAwokeMessage("pt", 5003, 1));
	}

	@Test
	public void fileSyncBetweenReminderSyncsLosesNoReminder() throws Exception {
		JobAwokeService service = new JobAwokeService(app);
		DataAccessUtil.saveJobAwoke(REMINDERS, service, app);
		changedReminder(5005);
		// The file sync between the two reminder syncs must not move the reminder sync's point
		// past 5005, or the next reminder sync would miss it.
		assertEquals(0, DataAccessUtil.saveWorkFile("http://reporter.example/jersey/fileConsult/list", new WorkFileService(app), app));
		DataAccessUtil.saveJobAwoke(REMINDERS, service, app);
		assertNotNull(service.getJobAwokeMessage("wlt", 5005, 1));
	}
}
