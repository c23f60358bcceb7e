/*
 * Lists work files, each row showing the file name cut to one screen width with its creation date
 * on the next line.
 */
package com.minotec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.minotec.cordova.reporter.R;
import com.minotec.util.WorkFile;

import java.util.List;

/**
 * 工作文件列表：每行显示文件名（截断到屏幕宽度之内）及日期
 */
public class WorkListAdapter extends TagListAdapter<WorkFile> {
	private final int screenWidth;

	public WorkListAdapter(Context context, List<WorkFile> data, int resource, int screenWidth) {
		super(context, data, resource, R.id.work_file_name);
		this.screenWidth = screenWidth;
	}

	protected void bind(TextView text, WorkFile file) {
		// The usable width is the screen width minus the text view's horizontal padding; for
		// example, 720 with 16 on each side leaves 704 pixels for the name.
		int width = screenWidth - text.getPaddingLeft() - text.getPaddingRight();
		// A name that is too wide ends in an ellipsis measured with the view's own paint, so the
		// cut matches the font shown.
		CharSequence name = TextUtils.ellipsize(file.getFile_name(), text.getPaint(), width, TextUtils.TruncateAt.END);
		text.setText(name + "\n" + file.getCreate_date());
	}
}
