/*
 * Base for the app's SQLite helpers, adding a generic table migration. upgradeTables reads the
 * current column names with getColumnNames, renames the table to tableName_temp, recreates it from
 * the new definition, copies the rows of columns found both in the old table and in the given
 * list, and drops the temp table, all in one transaction. Subclasses call it from onUpgrade once
 * per table.
 */
package com.minotec.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class YjkSQLiteOpenHelper extends SQLiteOpenHelper {

	public YjkSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 当数据库版本变化时变更数据库表
	 * @param db
	 * @param tableName 表名称
	 * @param columns 表的字段名用“,”分割
	 * @param init 创建表的SQL
	 */
	public void upgradeTables(SQLiteDatabase db, String tableName, String columns, String init) {
		try {
			db.beginTransaction();
			String[] oldColumns = getColumnNames(db, tableName);
			// Null only when the column read failed; the return still reaches the finally, which
			// ends the transaction without marking it successful.
			if (oldColumns == null) {
				return;
			}
			String table_temp = tableName + "_temp";
			String sql = "ALTER TABLE " + tableName + " RENAME TO " + table_temp;
			db.execSQL(sql);
			String columns_temp = "";
			for (int i = 0; i < oldColumns.length; i++) {
				String temp = oldColumns[i];
				if (temp == null) {
					// 旧列为空，跳过
					continue;
				}
				// Keeps only old columns whose whole name appears in columns. The same list is
				// used on both sides of the copy.
				if (("," + columns + ",").indexOf("," + temp + ",") > -1) {
					// Example: old columns a, x, b with columns "a,b" build "a,b,", and the trim
					// below leaves "a,b".
					columns_temp += temp + ",";
				}
			}
			if(columns_temp.length() > 0) {
				// 去掉最后一个逗号
				columns_temp = columns_temp.substring(0, columns_temp.length() - 1);
			}
			String createTable = "create table " + tableName + "(" + init + ")";
			db.execSQL(createTable);
			// With no shared column the new table stays empty and the old rows go away with the
			// temp table.
			if(columns_temp.length() > 0) {
				sql = "INSERT INTO " + tableName + " (" + columns_temp + ")  SELECT " + columns_temp + " FROM " + table_temp;
				db.execSQL(sql);
			}
			db.execSQL("DROP TABLE IF EXISTS " + table_temp);
			// Any exception skips this call, so endTransaction rolls back the rename and create
			// and the original table remains.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取表中的字段名
	 * @param db
	 * @param tableName 表名称
	 * @return
	 */
	public String[] getColumnNames(SQLiteDatabase db, String tableName) {
		Cursor c = null;
		String[] columnNames = null;
		try {
			c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (null != c) {
				int columnIndex = c.getColumnIndex("name");
				if (-1 != columnIndex) {
					int index = 0;
					// Sized to the row count, so a table that does not exist gives an empty array
					// rather than null.
					columnNames = new String[c.getCount()];
					for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
						columnNames[index] = c.getString(columnIndex);
						index++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return columnNames;
	}
}
