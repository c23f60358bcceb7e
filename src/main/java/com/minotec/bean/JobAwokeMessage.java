/*
 * Holds one reminder message as plain getters and setters. Being Serializable lets the whole
 * object travel as a single Intent extra.
 */
package com.minotec.bean;

import java.io.Serializable;

/**
 * One row of job_awoke_content. JobAwoke hands it to JobAwokeDetail as a Serializable extra.
 */
public class JobAwokeMessage implements Serializable {
	/**
	 * Times are kept as strings and shown as given; nothing here parses them.
	 */
	private String createTime;
	/**
	 * May contain HTML markup, because the reminder list renders it through Html.fromHtml.
	 */
	private String messageContent;
	private String updateTime;
	private String system_code;
	/**
	 * Kept as a long, matching the message_id that NotificationService reads with getLong.
	 */
	private long messageId;
	private int messageStatus;
	private int messageType;
	/**
	 * 3 means the server deleted the message.
	 */
	private int op;

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getSystem_code() {
		return system_code;
	}
	public void setSystem_code(String system_code) {
		this.system_code = system_code;
	}
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	public int getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public int getOp() {
		return op;
	}
	public void setOp(int op) {
		this.op = op;
	}
}
