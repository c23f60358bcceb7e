/*
 * Creates and upgrades the cloud_monitoring.db database with six tables: briefing, keyword,
 * job_awoke, job_awoke_content, best_seller and work_file. onCreate builds each table with IF NOT
 * EXISTS, and onUpgrade drops and rebuilds all six with the same definitions, so every stored row
 * is lost on an upgrade.
 */
package com.minotec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "cloud_monitoring.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes and recreates the tables.
	 */
	private static final int VERSION = 9;
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Same briefing, keyword and best_seller layouts as BriefingDBHelper uses, but kept in
		// this separate database file.
		db.execSQL("CREATE TABLE IF NOT EXISTS briefing (brief_id bigint,cop_id bigint,create_dt varchar,start_report_dt varchar,end_report_dt varchar,fault_num int,info_num int,ip_num int,"+
				"last_update_date varchar,message_num int,message_read_num int,pv_num int,trade86_info_num int,trade86_update_date varchar,wlt_login_date varchar,wlt_message_num int,wlt_visitor_num int,"+
				"message_3g_new int,message_3g_product int,notebook_3g_num int,mobile_ip_num int,mobile_pv_num int,mobile_info_num int,mobile_last_update_date varchar,"+
				"mobile_message_num int,mobile_message_read_num int,shop_new_members_pc int,shop_new_members_m int,shop_new_orders_pc int,shop_new_orders_m int,shop_new_amount_pc float,"+
				"shop_new_amount_m float)");
		db.execSQL("CREATE TABLE IF NOT EXISTS keyword (brief_id bigint,from_type varchar,keyword varchar,is_rise int)");

		db.execSQL("CREATE TABLE IF NOT EXISTS job_awoke (job_awoke_type varchar,content varchar,create_date varchar)");
		// job_awoke_content is the only table with a key, an AUTOINCREMENT integer id assigned by
		// SQLite; the other tables accept duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS job_awoke_content("
				+ "job_awoke_content_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "content varchar,"
				+ "message_type int,"
				+ "message_id bigint,"
				+ "message_status int,"
				+ "create_date varchar,"
				+ "update_date varchar,"
				+ "system_code varchar)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS best_seller (bestsellers_id bigint,briefing_id bigint,product_name varchar,product_nums int,type int,cop_id bigint)");
		// Column names must be used as spelled, including createrPassportName and fileSize in
		// camel case beside the snake_case names.
		db.execSQL("CREATE TABLE IF NOT EXISTS work_file (file_share_id bigint,create_date varchar,file_name varchar,file_path varchar,file_type varchar,createrPassportName varchar,fileSize int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs the new version at error level on every upgrade.
		Log.e("newVersion", String.valueOf(newVersion));
			// Neither oldVersion nor newVersion decides what runs: every upgrade drops and
			// recreates all six tables in this order. An exception from a drop is caught so the
			// matching create still runs.
			try{
				db.execSQL("drop table if exists briefing");
			}catch(Exception e){
			}
			// If a drop had failed, IF NOT EXISTS would leave the old table in place with its old
			// columns.
			db.execSQL("CREATE TABLE IF NOT EXISTS briefing (brief_id bigint,cop_id bigint,create_dt varchar,start_report_dt varchar,end_report_dt varchar,fault_num int,info_num int,ip_num int,"+
					"last_update_date varchar,message_num int,message_read_num int,pv_num int,trade86_info_num int,trade86_update_date varchar,wlt_login_date varchar,wlt_message_num int,wlt_visitor_num int,"+
					"message_3g_new int,message_3g_product int,notebook_3g_num int,mobile_ip_num int,mobile_pv_num int,mobile_info_num int,mobile_last_update_date varchar,"+
					"mobile_message_num int,mobile_message_read_num int,shop_new_members_pc int,shop_new_members_m int,shop_new_orders_pc int,shop_new_orders_m int,shop_new_amount_pc float,"+
					"shop_new_amount_m float)");
			try{
				db.execSQL("drop table if exists work_file");
			}catch(Exception e){
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS work_file (file_share_id bigint,create_date varchar,file_name varchar,file_path varchar,file_type varchar,createrPassportName varchar,fileSize int)");
			try{
				db.execSQL("drop table if exists keyword");
			}catch(Exception e){
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS keyword (brief_id bigint,from_type varchar,keyword varchar,is_rise int)");
			try{
				db.execSQL("drop table if exists job_awoke");
			}catch(Exception e){
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS job_awoke (job_awoke_type varchar,content varchar,create_date varchar)");
			try{
				db.execSQL("drop table if exists job_awoke_content");
			}catch(Exception e){
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS job_awoke_content("
					+ "job_awoke_content_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "content varchar,"
					+ "message_type int,"
					+ "message_id bigint,"
					+ "message_status int,"
					+ "create_date varchar,"
					+ "update_date varchar,"
					+ "system_code varchar)");
			// Only this drop prints the stack trace of a caught exception; the others ignore it
			// silently.
			try{
				db.execSQL("drop table if exists best_seller");
			}catch(Exception e){
				e.printStackTrace();
			}
			// After this create the database holds the same six empty tables that onCreate makes.
			db.execSQL("CREATE TABLE IF NOT EXISTS best_seller (bestsellers_id bigint,briefing_id bigint,product_name varchar,product_nums int,type int,cop_id bigint)");
		}
}
