/*
 * Creates and upgrades a separate briefing.db holding three tables: briefing, keyword and
 * best_seller. For each table the helper keeps a name, a plain column list and a column-definition
 * string. onCreate builds the tables from the definitions, and onUpgrade passes all three strings
 * per table to upgradeTables from YjkSQLiteOpenHelper.
 */
package com.minotec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BriefingDBHelper extends YjkSQLiteOpenHelper{
	public BriefingDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * These static fields are compile-time constants, so the constructor above can use them even
	 * though they are declared after it.
	 */
	private static final String DATABASE_NAME = "briefing.db";
	private static final int VERSION = 1;
	
	private static final String briefing_table_name="briefing";
	/**
	 * Names the same columns, in the same order, as briefing_init below; a column added to one
	 * string needs adding to the other.
	 */
	private static final String briefing_columns="brief_id,cop_id,create_dt,start_report_dt,end_report_dt,fault_num,info_num,ip_num,"+
	"last_update_date,message_num,message_read_num,pv_num,trade86_info_num,trade86_update_date,wlt_login_date,wlt_message_num,wlt_visitor_num,"+
	"message_3g_new,message_3g_product,notebook_3g_num,mobile_ip_num,mobile_pv_num,mobile_info_num,mobile_last_update_date,"+
	"mobile_message_num,mobile_message_read_num,shop_new_members_pc,shop_new_members_m,shop_new_orders_pc,shop_new_orders_m,shop_new_amount_pc,"+
	"shop_new_amount_m";
	private static final String briefing_init="brief_id bigint,cop_id bigint,create_dt varchar,start_report_dt varchar,end_report_dt varchar,fault_num int,info_num int,ip_num int,"+
	"last_update_date varchar,message_num int,message_read_num int,pv_num int,trade86_info_num int,trade86_update_date varchar,wlt_login_date varchar,wlt_message_num int,wlt_visitor_num int,"+
	"message_3g_new int,message_3g_product int,notebook_3g_num int,mobile_ip_num int,mobile_pv_num int,mobile_info_num int,mobile_last_update_date varchar,"+
	"mobile_message_num int,mobile_message_read_num int,shop_new_members_pc int,shop_new_members_m int,shop_new_orders_pc int,shop_new_orders_m int,shop_new_amount_pc float,"+
	"shop_new_amount_m float";
	
	private static final String keyword_table_name="keyword";
	private static final String keyword_columns="brief_id,from_type,keyword,is_rise";
	private static final String keyword_init = "brief_id bigint,from_type varchar,keyword varchar,is_rise int";
	
	private static final String best_seller_table_name="best_seller";
	/**
	 * type is declared int in this table, while Bestsellers keeps it as a short.
	 */
	private static final String best_seller_columns="bestsellers_id,briefing_id,product_name,product_nums,type,cop_id";
	private static final String best_seller_init="bestsellers_id bigint,briefing_id bigint,product_name varchar,product_nums int,type int,cop_id bigint";
	/**
	 * IF NOT EXISTS keeps each create from failing when the table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+briefing_table_name+" ("+briefing_init+")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+keyword_table_name+" ("+keyword_init+")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+best_seller_table_name+" ("+best_seller_init+")");
	}

	/**
	 * Runs the same three upgradeTables calls whatever the old and new versions are, since neither
	 * argument is read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTables(db,briefing_table_name,briefing_columns,briefing_init);
		upgradeTables(db,keyword_table_name,keyword_columns,keyword_init);
		upgradeTables(db,best_seller_table_name,best_seller_columns,best_seller_init);
	}

}
