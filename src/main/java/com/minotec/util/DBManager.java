/*
 * Wraps a SQLite database from DBHelper around two tables: job_awoke holds reminder text grouped
 * by a type key, and job_awoke_content holds single messages with a read status. Each public data
 * method opens its own connection, runs its statements and closes it before returning, so callers
 * need not call connect or close themselves. Writes go through the db field and the two count
 * queries through readDb; both come from the same helper, and each connect overwrites the field.
 * Errors inside the two transactional writes are logged, not thrown.
 */
package com.minotec.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minotec.bean.JobAwokeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

	private DBHelper helper;
	/**
	 * Writable handle set by connect; used by every write method and by getJobAwoke, and released
	 * by close.
	 */
	private SQLiteDatabase db;
	private SQLiteDatabase readDb;

	public DBManager(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Replaces the whole job_awoke table with the map: each key becomes the job_awoke_type of
	 * every row built from its list.
	 */
	public void saveJobAwokeInfo(Map<String, List<NonReadContent>> map) {
		// This delete commits on its own before the transaction starts, so if an insert later
		// throws, only the inserts roll back and the table is left empty.
		this.deleteAllJobAwoke();
		this.connect();
		this.db.beginTransaction();
		try {
			for (String key : map.keySet()) {
				List<NonReadContent> list = map.get(key);
				for (NonReadContent nc : list) {
					// Positional insert: key, content and create time must match the table's
					// column order.
					this.db.execSQL(
							"INSERT INTO job_awoke VALUES(?,?,?)",
							new Object[] { key, nc.getContent(),
									nc.getCreateTime() });
				}

			}
			this.db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("db operation", "add job_awoke failed");
		} finally {
			// If setTransactionSuccessful has not run, endTransaction rolls back every insert of
			// this call.
			this.db.endTransaction();
		}
		this.close();
	}

	/**
	 * Always returns exactly the keys wlt, swe and pt, each with a list that may be empty; rows
	 * whose type is neither wlt nor swe land under pt, so a row saved under any other key comes
	 * back as pt.
	 */
	public Map<String, List<NonReadContent>> getJobAwoke() {
		this.connect();
		Map<String, List<NonReadContent>> map = new HashMap<String, List<NonReadContent>>();

		String sql = "select * from job_awoke";
		Cursor c = this.db.rawQuery(sql, new String[] {});
		List<NonReadContent> wlt = new ArrayList<NonReadContent>();
		List<NonReadContent> swe = new ArrayList<NonReadContent>();
		List<NonReadContent> phone = new ArrayList<NonReadContent>();

		while (c.moveToNext()) {
			NonReadContent content = new NonReadContent();
			content.setContent(c.getString(c.getColumnIndex("content")));
			content.setCreateTime(c.getString(c.getColumnIndex("create_date")));
			if ("wlt".equals(c.getString(c.getColumnIndex("job_awoke_type")))) {
				wlt.add(content);
			} else if ("swe".equals(c.getString(c
					.getColumnIndex("job_awoke_type")))) {
				swe.add(content);
			} else {
				phone.add(content);
			}
		}
		map.put("wlt", wlt);
		map.put("swe", swe);
		map.put("pt", phone);
		c.close();
		this.close();
		return map;
	}

	public void deleteAllJobAwoke() {
		this.connect();
		// An empty where clause deletes every row.
		this.db.delete("job_awoke", "", new String[] {});
		this.close();
	}

	public int getJobAwokeNum() {
		int num = 0;
		this.connectReadDb();
		String sql = "select count(*) as total from job_awoke";
		Cursor c = this.readDb.rawQuery(sql, new String[] {});
		// Count queries return one row, so num stays 0 only if that row is missing.
		if (c.moveToNext()) {
			num = c.getInt(c.getColumnIndex("total"));
		}
		c.close();
		this.closeReadDb();
		return num;
	}

	/**
	 * Applies one server message to job_awoke_content, matching rows on message id, message type
	 * and system code together; synchronized so two threads on the same instance cannot interleave
	 * the select and the write.
	 */
	public synchronized void saveJobAwokeContent(JobAwokeMessage message) {
		// A null message opens no connection and changes nothing.
		if (message != null) {
			this.connect();
			// Op 3 removes the matching row; any other op value updates it or inserts it.
			if (message.getOp() == 3) {
				this.db.beginTransaction();
				try {
					String deleteSql = "delete from job_awoke_content where message_id=? and message_type=? and system_code=?";
					this.db.execSQL(
							deleteSql,
							new Object[] { message.getMessageId(),
									message.getMessageType(),
									message.getSystem_code() });
					this.db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e("db operation", "delete job_awoke_content failed");
				} finally {
					this.db.endTransaction();
				}
			} else {
				this.db.beginTransaction();
				Cursor c = null;
				try {
					String selectSql = "select * from job_awoke_content where message_id=? and message_type=? and system_code=?";
					c = this.db.rawQuery(
							selectSql,
							new String[] { String.valueOf(message.getMessageId()),
									String.valueOf(message.getMessageType()),
									message.getSystem_code() });
					// An existing row only gets its status changed; its content and times keep
					// their first stored values.
					if (c.moveToNext()) {
						String updateSql = "update job_awoke_content set message_status=? where message_id=? and message_type=? and system_code=?";
						this.db.execSQL(
								updateSql,
								new Object[] { message.getMessageStatus(),
										message.getMessageId(),
										message.getMessageType(),
										message.getSystem_code() });
					} else {
						String insertSql = "INSERT INTO job_awoke_content VALUES (?,?,?,?,?,?,?,?)";
						this.db.execSQL(
								insertSql,
								new Object[] { null, message.getMessageContent(),
										message.getMessageType(),
										message.getMessageId(),
										message.getMessageStatus(),
										message.getCreateTime(),
										message.getUpdateTime(),
										message.getSystem_code() });

					}
					this.db.setTransactionSuccessful();
				} catch (Exception e) {
					// The failure is only logged: the transaction rolls back and the caller is not
					// told.
					Log.e("db operation", "update job_awoke_content failed");
				} finally {
					this.db.endTransaction();
					if (c != null) {
						c.close();
					}
				}
			}

			this.close();
		} 
	}

	/**
	 * Unread means message_status equals 0; rows with any other status are not counted.
	 */
	public int countNonRead() {
		int result = 0;
		this.connectReadDb();
		Cursor c = this.readDb
				.rawQuery(
						"select count(*) as c from job_awoke_content where message_status=0",
						new String[] {});
		if (c.moveToNext()) {
			result = c.getInt(c.getColumnIndex("c"));
		}
		c.close();
		this.closeReadDb();
		return result;
	}

	/**
	 * The field still points at the closed database afterwards, so connect must run again before
	 * the next write.
	 */
	public void close() {
		if (this.db != null) {
			this.db.close();
		}
	}

	public void connect() {
		this.db = this.helper.getWritableDatabase();
	}

	public void connectReadDb() {
		this.readDb = this.helper.getReadableDatabase();
	}

	public void closeReadDb() {
		if (this.readDb != null) {
			this.readDb.close();
		}
	}

}
