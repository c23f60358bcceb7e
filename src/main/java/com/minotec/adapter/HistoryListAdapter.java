/*
 * Shows each briefing in a history list as one row with its report period, start date then end
 * date, through the shared tag adapter.
 */
package com.minotec.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minotec.cordova.reporter.R;
import com.minotec.util.Briefing;

import java.util.List;

/**
 * 简报历史列表：每行显示简报的报告周期
 */
public class HistoryListAdapter extends TagListAdapter<Briefing> {

	public HistoryListAdapter(Context context, List<Briefing> data, int resource) {
		super(context, data, resource, R.id.history_text);
	}

	protected void bind(TextView text, Briefing briefing) {
		// Both dates are printed exactly as the Briefing getters return them, with no formatting.
		text.setText(briefing.getStartReportDt() + " 至  " + briefing.getEndReportDt());
	}
}
