/*
 * Holds one page of work files as received from the server, together with the requested page size.
 */
package com.minotec.bean;

import com.minotec.util.WorkFile;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of work files; count is the size of this page.
 */
public class WorkFileList {
	private int pageSize;
	private int count;
	/**
	 * Starts as an empty list, so a page without files yields an empty list rather than null.
	 */
	private List<WorkFile> messagelist = new ArrayList<WorkFile>();

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<WorkFile> getMessagelist() {
		return messagelist;
	}
	public void setMessagelist(List<WorkFile> messagelist) {
		this.messagelist = messagelist;
	}
}
