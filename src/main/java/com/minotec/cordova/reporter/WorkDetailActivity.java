/*
 * Shows a work file's details, passed in as an Intent extra, and offers a download. Each tap
 * starts a background thread that fetches the file into a directory under external storage. The
 * thread reports its outcome to a Handler on the main thread, which shows a toast.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.minotec.util.DownLoadFile;
import com.minotec.util.FileUtils;
import com.minotec.util.ToastFactory;
import com.minotec.util.WorkFile;

import java.io.IOException;

/**
 * 工作文件详情：显示文件信息，并把文件下载到外部存储的 reporter 目录
 */
public class WorkDetailActivity extends Activity {
	/**
	 * This path is relative to external storage; the download and the success toast both use it,
	 * so the toast shows where the file went.
	 */
	private static final String DOWNLOAD_DIR = "reporter/";
	private WorkFile file;

	/**
	 * Created on the main thread, so handleMessage runs there and the toast can be shown safely
	 * from a download thread.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what is 1 when the file was written; obj then holds its path in external storage.
			String text = msg.what == 1 ? "下载完成：" + msg.obj : "下载失败";
			ToastFactory.getToast(WorkDetailActivity.this, text).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_detail);
		// The launching screen must put a WorkFile under "file"; without it, the info text below
		// throws.
		file = (WorkFile) getIntent().getSerializableExtra("file");

		TextView info = (TextView) findViewById(R.id.work_detail_info);
		info.setText("文件名称：" + file.getFile_name()
				+ "\n文件类型：" + file.getFile_type()
				+ "\n文件大小：" + file.getFileSize()
				+ "\n创建人：" + file.getCreaterPassportName()
				+ "\n创建日期：" + file.getCreate_date());

		findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkDetailActivity.this.finish();
			}
		});
		findViewById(R.id.work_detail_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	private void download() {
		// Every tap starts a new thread, so two taps start two downloads of the same file.
		new Thread() {
			public void run() {
				// A new Message has what 0, so a false return or an exception both produce the
				// failure toast.
				Message msg = new Message();
				// The local file name is derived from the remote path, so the saved file keeps the
				// server's name.
				String name = FileUtils.getFileName(file.getFile_path());
				try {
					if (DownLoadFile.downFile(file.getFile_path(), DOWNLOAD_DIR, name)) {
						msg.what = 1;
						msg.obj = DOWNLOAD_DIR + name;
					}
				} catch (IOException e) {
					Log.e("work_file_download", "message", e);
				}
				// Sent whatever the outcome, so each tap produces exactly one toast.
				downloadHandler.sendMessage(msg);
			}
		}.start();
	}
}
