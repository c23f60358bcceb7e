/*
 * Stores and reads two kinds of job-reminder data in SQLite through the shared JobAwokeDBManage
 * instance: grouped pending items in the job_awoke table, and individual messages in the
 * job_awoke_content table. The constructor must run before any other method, because it sets up
 * the manager that every method takes its database from. Each method opens the database, runs its
 * queries, and closes it again through that manager. Items are grouped by type; messages are keyed
 * by the triple message_id, message_type and system_code.
 */
package com.minotec.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minotec.bean.JobAwokeMessage;
import com.minotec.bean.JobAwokeMessageList;
import com.minotec.util.JobAwokeDBManage;
import com.minotec.util.NonReadContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobAwokeService{


	/**
	 * Sets up the shared manager from the context, so every later call on this instance can use
	 * getInstance.
	 */
	public JobAwokeService(Context context){
		JobAwokeDBManage.initializeInstance(context);
	}

	public void deleteAllJobAwoke(){
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();
		// Runs outside any transaction, so it is committed before the caller's next step starts.
		db.delete("job_awoke", "" ,new String[]{});
		JobAwokeDBManage.getInstance().closeDatabase();
	}

	/**
	 * Replaces the stored items with the given map: each key is written as the first column of
	 * every row built from its list.
	 */
	public void saveJobAwokeInfo(Map<String, List<NonReadContent>> map) {
		// The clear is committed separately, so a failed insert below leaves the table empty
		// rather than restoring the old rows.
		deleteAllJobAwoke();
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();

		db.beginTransaction();
		try{
			Set<String> keys = map.keySet();
			for(String key:keys){
				List<NonReadContent> nonReadContents = map.get(key);
				for(NonReadContent c:nonReadContents){
					db.execSQL("INSERT INTO job_awoke VALUES(?,?,?)",
							new Object[] { key,c.getContent(),c.getCreateTime() });
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			Log.e("db operation","add job_awoke failed");
		}finally{
			db.endTransaction();
			JobAwokeDBManage.getInstance().closeDatabase();
		}
	}

	//查询待办
	public Map<String,List<NonReadContent>> getJobAwoke(){
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();
		Map<String,List<NonReadContent>> map= new HashMap<String, List<NonReadContent>>();
		Cursor c = db.rawQuery("select * from job_awoke" ,new String[] {});
		List<NonReadContent> wlt = new ArrayList<NonReadContent>();
		List<NonReadContent> swe = new ArrayList<NonReadContent>();
		List<NonReadContent> phone = new ArrayList<NonReadContent>();
		while(c.moveToNext()){
			NonReadContent content= new NonReadContent();
			content.setContent(c.getString(c.getColumnIndex("content")));
			content.setCreateTime(c.getString(c.getColumnIndex("create_date")));
			// Rows are bucketed by type: "wlt" and "swe" keep their own lists, and every other
			// value, including null, goes to the list stored under "pt".
			if("wlt".equals(c.getString(c.getColumnIndex("job_awoke_type")))){
				wlt.add(content);
			}else if("swe".equals(c.getString(c.getColumnIndex("job_awoke_type")))){
				swe.add(content);
			}else{
				phone.add(content);
			}
		}
		// All three keys are always present, with empty lists when no rows match, so callers can
		// read them without null checks.
		map.put("wlt", wlt);
		map.put("swe", swe);
		map.put("pt", phone);
		c.close();
		JobAwokeDBManage.getInstance().closeDatabase();
		return map;
	}

	//获取待办数
	public int getJobAwokeNum() {
		// Stays 0 if the cursor returns no row; counts every job_awoke row regardless of type.
		int count = 0;
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();
		Cursor c = db.rawQuery("select count(*) as total from job_awoke" ,new String[] {});
		if(c.moveToNext()){
			count = c.getInt(c.getColumnIndex("total"));
		}
		c.close();
		JobAwokeDBManage.getInstance().closeDatabase();
		return count;
	}

	/**
	 * 分页获取消息记录
	 * @param catalog
	 * @param pagesIdx
	 * @param pageSize
	 * @return
	 */
	public JobAwokeMessageList getJobAwokeMessage(int catalog,int pagesIdx,int pageSize) {
		/**
		 * catalog为0时查询未读(message_status=0)，否则查询已读(message_status>0)；pagesIdx从0开始
		 */
		String sql="";
		// catalog 0 selects unread rows (status 0); any other value selects read rows (status
		// above 0). Paging is zero-based: pagesIdx 2 with pageSize 10 gives limit 10 offset 20,
		// rows 21 to 30, newest first.
		if(catalog==0){
			sql="select * from job_awoke_content where message_status=0 order by create_date desc"
			+" limit "+String.valueOf(pageSize)+" Offset "+String.valueOf(pagesIdx*pageSize);
		}else{
			sql="select * from job_awoke_content where message_status>0 order by create_date desc"
			+" limit "+String.valueOf(pageSize)+" Offset "+String.valueOf(pagesIdx*pageSize);
		}
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();
		JobAwokeMessageList awokeMessageList = new JobAwokeMessageList();
		Cursor c = db.rawQuery(sql,new String[] {});
		List<JobAwokeMessage> messagelist= new ArrayList<JobAwokeMessage>();
		while(c.moveToNext()){
			JobAwokeMessage message = new JobAwokeMessage();
			message.setCreateTime(c.getString(c.getColumnIndex("create_date")));
			message.setMessageContent(c.getString(c.getColumnIndex("content")));
			message.setMessageId(c.getLong(c.getColumnIndex("message_id")));
			message.setMessageStatus(c.getInt(c.getColumnIndex("message_status")));
			message.setMessageType(c.getInt(c.getColumnIndex("message_type")));
			message.setSystem_code(c.getString(c.getColumnIndex("system_code")));
			message.setUpdateTime(c.getString(c.getColumnIndex("update_date")));
			messagelist.add(message);
		}
		c.close();
		JobAwokeDBManage.getInstance().closeDatabase();
		awokeMessageList.setPageSize(pageSize);
		awokeMessageList.setMessagelist(messagelist);
		// The count is the size of this page, not the total number of matching rows.
		awokeMessageList.setJobAwokeCount(messagelist.size());
		return awokeMessageList;
	}

	/**
	 * 根据id获取消息
	 * @param system_code
	 * @param messageId
	 * @param messageType
	 * @return
	 */
	public JobAwokeMessage getJobAwokeMessage(String system_code,long messageId,int messageType) {
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();
		JobAwokeMessage message = null;
		Cursor c = db.rawQuery("select * from job_awoke_content where " +
				"message_id=? and " +
				"system_code=? and " +
				"message_type=?",new String[] {String.valueOf(messageId),system_code,String.valueOf(messageType)});
		// Only the first matching row is read; the result is null when none match.
		if(c.moveToNext()){
			message = new JobAwokeMessage();
			message.setMessageId(c.getLong(c.getColumnIndex("message_id")));
			message.setMessageContent(c.getString(c.getColumnIndex("content")));
			message.setMessageStatus(c.getInt(c.getColumnIndex("message_status")));
			message.setMessageType(c.getInt(c.getColumnIndex("message_type")));
			message.setCreateTime(c.getString(c.getColumnIndex("create_date")));
			message.setUpdateTime(c.getString(c.getColumnIndex("update_date")));
			message.setSystem_code(c.getString(c.getColumnIndex("system_code")));
		}
		c.close();
		JobAwokeDBManage.getInstance().closeDatabase();
		return message;
	}

	/**
	 * 信息集合批量保存到数据库
	 * @param messagelist
	 */
	public void saveJobAwokeContent(List<JobAwokeMessage> messagelist){
		// A null or empty list is ignored. Each message goes through the single-message save, so
		// each gets its own transaction and open/close cycle.
		if(messagelist!=null&&messagelist.size()>0){
			for(JobAwokeMessage p:messagelist){
				saveJobAwokeContent(p);
			}
		}
	}

	/**
	 * 信息保存到数据库
	 * @param message
	 */
	public synchronized void saveJobAwokeContent(JobAwokeMessage message){
		if(message!=null){
			SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();

			// op 3 means delete: the row matching the key triple is removed. Every other op value
			// is treated as insert-or-update.
			if(message.getOp() == 3){
				db.beginTransaction();	//开始事务
				try {
					db.execSQL("delete from job_awoke_content where message_id=? and message_type=? and system_code=?",
							new Object[] {message.getMessageId(),message.getMessageType(),message.getSystem_code()});
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e("db operation", "delete job_awoke_content failed");
				}finally{
					db.endTransaction();
				}
			}else {
				Cursor c = null;
				db.beginTransaction();	//开始事务
				try {
					c =db.rawQuery("select * from job_awoke_content where message_id=?"+ " and message_type=? and system_code=?",
							new String[] {String.valueOf(message.getMessageId()),String.valueOf(message.getMessageType()),message.getSystem_code()});
					// An existing row keeps its content and dates; only message_status is
					// overwritten, so re-saving a message changes its read state alone.
					if(c.moveToNext()){
						db.execSQL("update job_awoke_content set message_status=?"+
								" where message_id=?"
								+" and message_type=?"+" and system_code=?"
								,new Object[] {message.getMessageStatus(),message.getMessageId(),message.getMessageType(),message.getSystem_code()});
					}else{
						// The values are positional, so their order must match the table's column
						// order. A null first value lets SQLite assign the id.
						db.execSQL("INSERT INTO job_awoke_content VALUES (?,?,?,?,?,?,?,?)",
								new Object[] { null,			// id自增加
										message.getMessageContent(),
										message.getMessageType(),
										message.getMessageId(),
										message.getMessageStatus(),
										message.getCreateTime(),
										message.getUpdateTime(),
										message.getSystem_code()});	}
					db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
				} catch (Exception e) {
					// Failures are logged and swallowed; without setTransactionSuccessful the
					// transaction rolls back, and the caller gets no signal.
					Log.e("db operation", "update job_awoke_content failed");
				}finally{
					db.endTransaction(); //处理完成
					if(c != null){
						c.close();
					}
				}
			}
			JobAwokeDBManage.getInstance().closeDatabase();
		}
	}

	/**
	 * 获取未读消息数
	 * @return
	 */
	public int countNonRead() {
		int result = 0;
		SQLiteDatabase db = JobAwokeDBManage.getInstance().openDatabase();
		// Uses the same status 0 filter as catalog 0 paging, so it counts the rows those pages
		// cover.
		Cursor c = db.rawQuery("select count(*) as c from job_awoke_content where message_status=0", new String[] {});
		if(c.moveToNext()){
			result = c.getInt(c.getColumnIndex("c"));
		}
		c.close();
		JobAwokeDBManage.getInstance().closeDatabase();
		return result;
	}

}
