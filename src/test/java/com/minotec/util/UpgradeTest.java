/*
 * Runs each helper's onUpgrade from version 1 to 2 on a database that already holds rows, then
 * checks that briefings, keywords, best sellers, reminders, pending items and work files survive
 * and that saving still works afterwards. The second test builds an older work_file table by hand
 * to check which columns the upgrade carries over.
 */
package com.minotec.util;

import android.database.sqlite.SQLiteDatabase;

import com.minotec.AppTestCase;
import com.minotec.bean.JobAwokeMessage;
import com.minotec.service.BriefingService;
import com.minotec.service.JobAwokeService;
import com.minotec.service.WorkFileService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UpgradeTest extends AppTestCase {

	/**
	 * onUpgrade is given an open writable database, and the database is closed before the services
	 * read again.
	 */
	private static void upgrade(YjkSQLiteOpenHelper helper) {
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.onUpgrade(db, 1, 2);
		db.close();
	}

	@Test
	public void upgradeKeepsTheRowsOfEveryTable() throws Exception {
		BriefingService briefings = new BriefingService(app);
		briefings.addOrUpdateBriefings(Arrays.asList(sampleBriefing(0)));
		JobAwokeService reminders = new JobAwokeService(app);
		JobAwokeMessage message = new JobAwokeMessage();
		message.setSystem_code("wlt");
		reminders.saveJobAwokeContent(message);
		reminders.saveJobAwokeInfo(Collections.singletonMap("wlt", Arrays.asList(new NonReadContent())));
		WorkFile file = new WorkFile();
		file.setOpt(1);
		new WorkFileService(app).saveWorkFiles(Arrays.asList(file));

		upgrade(new BriefingDBHelper(app));
		upgrade(new JobAwokeDBHelper(app));
		upgrade(new WorkFileDBHelper(app));

		BriefingContent stored = briefings.getBriefingById(101);
		assertEquals(2, stored.getWltKeyWord().size());
		// Sample 0 holds 3 best sellers across PC and mobile, so none may be lost by the upgrade
		// of either list.
		assertEquals(3, stored.getPc().size() + stored.getMobile().size());
		assertEquals(1, reminders.countNonRead());
		assertEquals(1, reminders.getJobAwokeNum());
		assertEquals(1, new WorkFileService(app).getWorkFiles(0, 10).getCount());
		// the keyword table keeps its own shape, so saving goes on working
		briefings.addOrUpdateBriefings(Arrays.asList(sampleBriefing(1)));
		assertEquals(2, briefings.getNewBriefing().getWltKeyWord().size());
	}

	@Test
	public void anOldColumnWhoseNameEndsAKeptOneIsDropped() throws Exception {
		WorkFileDBHelper helper = new WorkFileDBHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DROP TABLE work_file");
		// The hand-made table has a column named date, a name that ends the kept column
		// create_date. The upgrade must drop date yet still carry create_date and file_name over.
		db.execSQL("CREATE TABLE work_file (file_share_id bigint,create_date varchar,file_name varchar,date varchar)");
		db.execSQL("INSERT INTO work_file VALUES (?,?,?,?)", new Object[] { 1, "2026-12-01", "a.txt", "old" });
		helper.onUpgrade(db, 1, 2);
		db.close();
		WorkFile kept = new WorkFileService(app).getWorkFiles(0, 10).getMessagelist().get(0);
		assertEquals("a.txt", kept.getFile_name());
		assertEquals("2026-12-01", kept.getCreate_date());
	}
}
