/*
 * Serializable bean for a shared work file: share id, creation date, name, path, type, creator
 * name, size and an opt code, each with a getter and setter.
 */
package com.minotec.util;

import java.io.Serializable;

public class WorkFile implements Serializable{
	/**
	 * Held as a String, while the work_file table declares this column bigint.
	 */
	private String file_share_id;
	private String create_date;
	private String file_name;
	private String file_path;
	private String file_type;
	private String createrPassportName;
	/**
	 * Integer rather than int, so both this and fileSize stay null until set; opt has no matching
	 * column in the work_file table.
	 */
	private Integer opt;
	private Integer fileSize;
	
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	public String getFile_share_id() {
		return file_share_id;
	}
	public void setFile_share_id(String file_share_id) {
		this.file_share_id = file_share_id;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public Integer getOpt() {
		return opt;
	}
	public void setOpt(Integer opt) {
		this.opt = opt;
	}
	public String getCreaterPassportName() {
		return createrPassportName;
	}
	public void setCreaterPassportName(String createrPassportName) {
		this.createrPassportName = createrPassportName;
	}
	public Integer getFileSize() {
		return fileSize;
	}
	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}
}
