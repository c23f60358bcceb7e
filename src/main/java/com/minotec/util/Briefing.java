/*
 * Plain data holder for a briefing record: its id, the cop id, a creation date, a report period
 * and a remote file path, with getters and setters only. Dates stay as strings, so no format is
 * checked here.
 */
package com.minotec.util;

public class Briefing {
	private long briefId;
	private long copId;
	private String createDt;
	private String startReportDt;
	private String endReportDt;
	/**
	 * Neither database helper's briefing table has a column for this path.
	 */
	private String remoteFilePath;
	
	public long getBriefId() {
		return briefId;
	}
	public void setBriefId(long briefId) {
		this.briefId = briefId;
	}
	public long getCopId() {
		return copId;
	}
	public void setCopId(long copId) {
		this.copId = copId;
	}
	public String getCreateDt() {
		return createDt;
	}
	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}
	public String getStartReportDt() {
		return startReportDt;
	}
	public void setStartReportDt(String startReportDt) {
		this.startReportDt = startReportDt;
	}
	public String getEndReportDt() {
		return endReportDt;
	}
	public void setEndReportDt(String endReportDt) {
		this.endReportDt = endReportDt;
	}
	public String getRemoteFilePath() {
		return remoteFilePath;
	}
	public void setRemoteFilePath(String remoteFilePath) {
		this.remoteFilePath = remoteFilePath;
	}
}
