/*
 * Holds one page of reminder messages as received from the server, together with the page size
 * that was requested.
 */
package com.minotec.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of reminders; jobAwokeCount is the size of this page.
 */
public class JobAwokeMessageList {
	private int pageSize;
	private int jobAwokeCount;
	/**
	 * Starts as an empty list, so getMessagelist never returns null unless a setter passes null.
	 */
	private List<JobAwokeMessage> messagelist = new ArrayList<JobAwokeMessage>();

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getJobAwokeCount() {
		return jobAwokeCount;
	}
	public void setJobAwokeCount(int jobAwokeCount) {
		this.jobAwokeCount = jobAwokeCount;
	}
	public List<JobAwokeMessage> getMessagelist() {
		return messagelist;
	}
	public void setMessagelist(List<JobAwokeMessage> messagelist) {
		this.messagelist = messagelist;
	}
}
