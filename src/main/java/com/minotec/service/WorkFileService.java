/*
 * Keeps a list of shared work files in the work_file SQLite table through the WorkFileDBManage
 * singleton, which the constructor must set up before any other call. The list can be read back
 * one page at a time or looked up by file_share_id. Saving a list first clears the table and then
 * inserts each file on its own. Files whose opt is 0 are not stored.
 */
package com.minotec.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minotec.bean.WorkFileList;
import com.minotec.util.WorkFile;
import com.minotec.util.WorkFileDBManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作文件数据库service
 */
public class WorkFileService {

	public WorkFileService(Context context) {
		WorkFileDBManage.initializeInstance(context);
	}

	/**
	 * 分页获取工作文件记录
	 * 
	 * @param pagesIdx
	 * @param pageSize
	 * @return
	 */
	public WorkFileList getWorkFiles(int pagesIdx, int pageSize) {
		// Logs the paging values at error level; the query does not depend on these calls.
		Log.e("pageidx==", pagesIdx + "");
		Log.e("pageSize==", pageSize + "");
		// Zero-based paging, newest first: pagesIdx 1 with pageSize 20 gives limit 20 offset 20.
		String sql = "select * from work_file order by "
					+ "create_date desc" + " limit " + String.valueOf(pageSize) + " Offset "
					+ String.valueOf(pagesIdx * pageSize);
		SQLiteDatabase db = WorkFileDBManage.getInstance().openDatabase();
		WorkFileList workFileList = new WorkFileList();
		Cursor c = db.rawQuery(sql, new String[] {});
		List<WorkFile> workFiles = new ArrayList<WorkFile>();
		while (c.moveToNext()) {
			WorkFile workFile = new WorkFile();
			workFile.setCreate_date(c.getString(c.getColumnIndex("create_date")));
			workFile.setFile_name(c.getString(c.getColumnIndex("file_name")));
			workFile.setFile_path(c.getString(c.getColumnIndex("file_path")));
			workFile.setFile_type(c.getString(c.getColumnIndex("file_type")));
			workFile.setFile_share_id(c.getString(c.getColumnIndex("file_share_id")));
			workFile.setCreaterPassportName(c.getString(c.getColumnIndex("createrPassportName")));
			workFile.setFileSize(c.getInt(c.getColumnIndex("fileSize")));
			workFiles.add(workFile);
		}
		c.close();
		WorkFileDBManage.getInstance().closeDatabase();
		Log.e("workFiles.size",workFiles.size()+"");
		workFileList.setPageSize(pageSize);
		workFileList.setMessagelist(workFiles);
		// The count is the number of rows on this page, not the size of the table.
		workFileList.setCount(workFiles.size());
		return workFileList;
	}

	/**
	 * 根据id获取文件消息
	 * 
	 * @param fileShareId
	 * @return
	 */
	public WorkFile getWorkFileById(long fileShareId) {
		String sql = "select * from work_file where file_share_id=? ";
		SQLiteDatabase db = WorkFileDBManage.getInstance().openDatabase();
		WorkFile workFile = null;
		// The long id is bound as text. The first match is returned, or null if none.
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(fileShareId)});
		if (c.moveToNext()) {
			workFile = new WorkFile();
			workFile.setCreate_date(c.getString(c.getColumnIndex("create_date")));
			workFile.setFile_name(c.getString(c.getColumnIndex("file_name")));
			workFile.setFile_path(c.getString(c.getColumnIndex("file_path")));
			workFile.setFile_type(c.getString(c.getColumnIndex("file_type")));
			// createrPassportName and fileSize are not read here, so they keep the bean's default
			// values, unlike the rows from getWorkFiles.
			workFile.setFile_share_id(c.getString(c.getColumnIndex("file_share_id")));
		}
		c.close();
		WorkFileDBManage.getInstance().closeDatabase();
		return workFile;
	}
	//delete all file
	public void deleteAllWorkFiles(){
		SQLiteDatabase db = WorkFileDBManage.getInstance().openDatabase();
		db.delete("work_file", "", new String[]{});
		WorkFileDBManage.getInstance().closeDatabase();
	}

	/**
	 * 集合保存到数据库
	 * 
	 * @param workFiles
	 */
	public void saveWorkFiles(List<WorkFile> workFiles) {
		// The clear happens even for a null or empty list, which leaves the table empty.
		deleteAllWorkFiles();
		if (workFiles != null && workFiles.size() > 0) {
			for (WorkFile workfile : workFiles) {
				Log.e("workfile.id",workfile.getFile_share_id()+"");
				saveWorkFile(workfile);
			}
		}
	}

	/**
	 * 保存文件信息到数据库
	 * 
	 * @param file
	 */
	public synchronized void saveWorkFile(WorkFile file) {
		if (file != null) {
			SQLiteDatabase db = WorkFileDBManage.getInstance().openDatabase();
			// opt 0 is only logged and never stored. Any other value inserts a new row.
			if (file.getOpt() == 0) {
				Log.e("file.getOpt()", file.getOpt() + "");
			}else {
				db.beginTransaction(); // 开始事务
				try {
					// Seven positional values in column order, with file_share_id first.
					db.execSQL("INSERT INTO work_file VALUES (?,?,?,?,?,?,?)", new Object[] { 
							file.getFile_share_id(), 
							file.getCreate_date(),  
							file.getFile_name(), 
							file.getFile_path(),
							file.getFile_type(),
							file.getCreaterPassportName(),
							file.getFileSize()});
					db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
				} catch (Exception e) {
					Log.e("db operation", "update work_file failed");
				} finally {
					db.endTransaction(); // 处理完成
				}
			}
			WorkFileDBManage.getInstance().closeDatabase();
		}
	}
}
