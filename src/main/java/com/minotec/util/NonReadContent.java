/*
 * A plain holder for two strings, a content text and a creation time, which are set and read
 * through accessors and carry no other state or checks.
 */
package com.minotec.util;

/**
 * One row of the job_awoke table: a pending item's text and its creation time.
 */
public class NonReadContent {
	private String content;
	private String createTime;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
