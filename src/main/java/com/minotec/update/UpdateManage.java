/*
 * Checks for a newer app build and installs it on request. checkUpdate fetches a JSON version
 * record and compares its versionCode with the installed one. A higher code posts a dialog on the
 * main thread. Confirming starts a thread that downloads the apk under external storage and opens
 * the package installer on it. context is used for the package lookup, the dialog and the
 * installer launch, so it must be able to show a dialog.
 */
package com.minotec.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minotec.util.DownLoadFile;
import com.minotec.util.FileUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 版本更新：compares the server's newest versionCode with the installed one and, when the
 * server's is higher, offers the update in a dialog whose confirm downloads and opens the apk.
 */
public class UpdateManage {
	/**
	 * The JSON at this address must carry versionCode, versionName and apkUrl.
	 */
	private static final String VERSION_URL = "http://reporter.example/update/version.json";
	/**
	 * This directory is relative to external storage, the same one the work file downloads use.
	 */
	private static final String DOWNLOAD_DIR = "reporter/";
	private final Context context;

	public UpdateManage(Context context) {
		this.context = context;
	}

	/**
	 * Runs off the main thread. Nothing is shown when the server's version is not higher or the
	 * server can't be reached.
	 */
	public void checkUpdate() {
		try {
			// The whole response body is read as UTF-8 and parsed as a single JSON object.
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(VERSION_URL));
			JSONObject version = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// The comparison is strict: a server code of 12 against an installed 12 offers
			// nothing, while 13 offers the update.
			if (version.getInt("versionCode") > installed) {
				// A missing versionName or apkUrl throws and is logged, and no dialog appears.
				showNoticeDialog(version.getString("versionName"), version.getString("apkUrl"));
			}
		} catch (Exception e) {
			Log.e("check_update", "message", e);
		}
	}

	private void showNoticeDialog(final String versionName, final String apkUrl) {
		// checkUpdate runs on a background thread, so the dialog is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle("软件版本更新")
						.setMessage("发现新版本 " + versionName + "，是否更新？")
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The download starts only from the confirm button; cancelling
								// just closes the dialog.
								downloadApk(apkUrl);
							}
						})
						.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
			}
		});
	}

	private void downloadApk(final String apkUrl) {
		// The download runs on its own thread because the dialog's click arrives on the main
		// thread.
		new Thread() {
			public void run() {
				String name = FileUtils.getFileName(apkUrl);
				try {
					if (DownLoadFile.downFile(apkUrl, DOWNLOAD_DIR, name)) {
						// The path is the external storage root plus the download directory plus
						// the name, which must match where downFile wrote it.
						File apk = new File(new FileUtils().getSDPATH() + DOWNLOAD_DIR + name);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The apk is opened through a file Uri with the package-archive type, so
						// the installer handles it.
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK is needed because context need not be an Activity when starting
						// from a worker thread.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					Log.e("download_apk", "message", e);
				}
			}
		}.start();
	}
}
