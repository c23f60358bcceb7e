/*
 * Follows the work tab "third" from list to download. The work file list fills from the server,
 * and tapping a row starts WorkDetailActivity with the WorkFile in the "file" extra. The detail
 * shows the file's fields, and its download button writes the file under reporter/ in external
 * storage and reports that in a toast. The return button finishes the detail.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minotec.AppTestCase;
import com.minotec.util.WorkFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkListTest extends AppTestCase {

	@Test
	public void workFilesListOpensDetailWhichDownloadsTheFile() throws Exception {
		TabActivity activity = (TabActivity) launch();
		activity.findViewById(R.id.main_layout_work).performClick();
		Activity page = activity.getLocalActivityManager().getActivity("third");
		final ListView list = (ListView) page.findViewById(R.id.work_list_v);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 4 rows: two files plus the two extra rows.
				return list.getAdapter().getCount() == 4;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		// The row text is the file name, a line break, then the creation date.
		assertEquals("weekly-plan.txt\n2026-12-07", ((TextView) row).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals("302", ((WorkFile) intent.getSerializableExtra("file")).getFile_share_id());

		WorkDetailActivity detail = (WorkDetailActivity) launch(intent);
		assertEquals("文件名称：weekly-plan.txt\n文件类型：txt\n文件大小：37\n创建人：王主管\n创建日期：2026-12-07",
				((TextView) detail.findViewById(R.id.work_detail_info)).getText().toString());
		detail.findViewById(R.id.work_detail_download).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The toast gives the path relative to external storage, which the file check below
		// resolves.
		assertEquals("下载完成：reporter/weekly-plan.txt", ShadowToast.getTextOfLatestToast());
		File file = new File(Environment.getExternalStorageDirectory(), "reporter/weekly-plan.txt");
		// The bytes are read back as UTF-8 and must match exactly, trailing newline included.
		assertEquals("本周计划：拜访客户三家。\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		detail.findViewById(R.id.return_bt).performClick();
		assertTrue(detail.isFinishing());
	}
}
