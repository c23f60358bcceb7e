/*
 * Shows reminder messages in a list, one text row per message, through the shared tag adapter.
 */
package com.minotec.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.minotec.bean.JobAwokeMessage;
import com.minotec.cordova.reporter.R;

import java.util.List;

/**
 * 督办提醒列表：每行显示提醒内容及创建时间
 */
public class ListViewJobAwokeMessageAdapter extends TagListAdapter<JobAwokeMessage> {

	public ListViewJobAwokeMessageAdapter(Context context, List<JobAwokeMessage> data, int resource) {
		super(context, data, resource, R.id.job_awoke_content);
	}

	protected void bind(TextView text, JobAwokeMessage message) {
		// The content is parsed as HTML, so its markup styles the row; the creation time follows
		// on a second line as plain text.
		text.setText(TextUtils.concat(Html.fromHtml(message.getMessageContent()), "\n", message.getCreateTime()));
	}
}
