/*
 * Declares the two tables of the job_awoke database and hands schema migration to the base class.
 * onCreate makes both tables if they are absent, and onUpgrade rebuilds each one through
 * upgradeTables, carrying rows over for the old columns that the matching columns list names. Each
 * columns constant must name the same columns as its init constant, or the unlisted data is lost
 * on upgrade.
 */
package com.minotec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class JobAwokeDBHelper extends YjkSQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper calls onUpgrade when the stored database version is lower than this value.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "job_awoke.db";
	private static final String job_awoke_table_name = "job_awoke";
	private static final String job_awoke_columns = "job_awoke_type,content,create_date";
	private static final String job_awoke_init = "job_awoke_type varchar,content varchar,create_date varchar";
	private static final String job_awoke_content_table_name = "job_awoke_content";
	/**
	 * Same eight names as job_awoke_content_init, in the same order, so every column is copied on
	 * upgrade.
	 */
	private static final String job_awoke_content_columns = "job_awoke_content_id,content,message_type,message_id,message_status,create_date,update_date,system_code";
	private static final String job_awoke_content_init = "job_awoke_content_id INTEGER PRIMARY KEY AUTOINCREMENT,content varchar,message_type int,message_id bigint,message_status int,create_date varchar,update_date varchar,system_code varchar";

	public JobAwokeDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + job_awoke_table_name
				+ " (" + job_awoke_init + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + job_awoke_content_table_name
				+ "(" + job_awoke_content_init + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		upgradeTables(db, job_awoke_table_name, job_awoke_columns,
				job_awoke_init);
		upgradeTables(db, job_awoke_content_table_name,
				job_awoke_content_columns, job_awoke_content_init);

	}
}
