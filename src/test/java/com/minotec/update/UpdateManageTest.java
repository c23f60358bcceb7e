/*
 * Checks the update prompt of the app that AppTestCase launches against the version data the test
 * server holds. When that data gives a higher versionCode, a dialog appears, and its positive
 * button downloads the APK into reporter/ on external storage and opens it with an install intent.
 * When the version is the same, nothing is shown. The first test polls the shadows with waitFor
 * because the check and the download complete away from the test's own thread.
 */
package com.minotec.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.minotec.AppTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManageTest extends AppTestCase {

	@Test
	public void higherServerVersionIsOfferedAndItsApkDownloadedAndOpened() throws Exception {
		// Raising the served versionCode to 2 puts it above the app's own, which the unchanged
		// data matches, as the second test shows; versionName 1.1 is what the dialog's text shows.
		server.data.getJSONObject("version").put("versionCode", 2).put("versionName", "1.1");
		launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at this file, and its bytes must be the APK content the
		// server returned.
		File apk = new File(Environment.getExternalStorageDirectory(), "reporter/reporter.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("apk of the reporter client", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		// the start's own check runs on a thread of its own; this one ends before the looper runs
		new UpdateManage(launch()).checkUpdate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
