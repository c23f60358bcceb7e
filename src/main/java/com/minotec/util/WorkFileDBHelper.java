/*
 * Owns the single-table work_file database: onCreate creates the table from work_file_init, and
 * onUpgrade rebuilds it through the base class, keeping the rows of old columns that
 * work_file_columns names.
 */
package com.minotec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class WorkFileDBHelper extends YjkSQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on a database that already exists.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE_NAME = "work_file.db";
	private static final String work_file_table_name = "work_file";
	/**
	 * Must name exactly the columns in work_file_init, because an upgrade copies only the names
	 * listed here.
	 */
	private static final String work_file_columns = "file_share_id,create_date,file_name,file_path,file_type,createrPassportName,fileSize";
	/**
	 * SQLite accepts these type names as written: bigint and int give integer affinity, and
	 * varchar gives text affinity.
	 */
	private static final String work_file_init = "file_share_id bigint,create_date varchar,file_name varchar,file_path varchar,file_type varchar,createrPassportName varchar,fileSize int";

	public WorkFileDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + work_file_table_name + " ("
				+ work_file_init + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		upgradeTables(db, work_file_table_name, work_file_columns,
				work_file_init);
	}
}
