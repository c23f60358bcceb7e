/*
 * Stores and reads report data in a local SQLite database across three tables: briefing rows
 * holding counters and dates, keyword rows tied by brief_id, and best_seller rows tied by
 * briefing_id and split by a type of 1 or 2. Writes go through addBriefings, which replaces every
 * stored briefing, or through saveOrUpdateBriefing, which picks addBriefing or updateBriefing per
 * item. Each of those writes runs in a transaction whose failure is logged and rolled back rather
 * than thrown. Reads either rebuild a full BriefingContent with its keyword, pc and mobile lists,
 * or return lighter Briefing headers. Every method reaches the database through
 * BriefingDBManage.getInstance() and pairs openDatabase with closeDatabase, so the manager must be
 * initialized before any call.
 */
package com.minotec.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minotec.util.Bestsellers;
import com.minotec.util.Briefing;
import com.minotec.util.BriefingContent;
import com.minotec.util.BriefingDBManage;
import com.minotec.util.KeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own; all state lives in the database reached through BriefingDBManage, so
 * several instances share the same data.
 */
public class BriefingService {
	
	
	/**
	 * Every method calls BriefingDBManage.getInstance(), so the manager is initialized here with
	 * the given context before any of them can run.
	 */
	public BriefingService(Context context){
		BriefingDBManage.initializeInstance(context);
	}
	
	/**
	 * Replaces the whole stored set with the given list: briefing, keyword and best_seller rows
	 * are cleared first, then each item is written with its keywords and its pc and mobile best
	 * sellers.
	 */
	public void addBriefings(List<BriefingContent> list){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase(); 
		db.beginTransaction();
		try{
			/// 保存前先清除之前的简报数据
			// The clears run inside this transaction, so a failed insert keeps the old rows.
			deleteAllBriefing();
			deleteAllKeyword();
			// The best_seller table is cleared with no where condition, so with the two calls
			// above all three tables are emptied before any insert.
			db.delete("best_seller", "", new String[]{});
			for(BriefingContent _briefing : list){
				// The insert names no columns, so the 32 values bind by position and must follow
				// the table's column order; adding a column means changing both the placeholders
				// and this array.
				db.execSQL("INSERT INTO briefing VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{
					_briefing.getBriefingId(),
					_briefing.getCopId(),
					_briefing.getCreateDt(),
					_briefing.getStartReportDate(),
					_briefing.getEndReportDate(),
					_briefing.getFaultNum(),
					_briefing.getInfoNum(),
					_briefing.getIpNum(),
					_briefing.getLastUpdateDate(),
					_briefing.getMessageNum(),
					_briefing.getMessageReadNum(),
					_briefing.getPvNum(),
					_briefing.getTrade86InfoNum(),
					_briefing.getTrade86UpdateDate(),
					_briefing.getWltLoginDate(),
					_briefing.getWltMessageNum(),
					_briefing.getWltVistorNum(),
					_briefing.getMessage3gNew(),
					_briefing.getMessage3gProduct(),
					_briefing.getNoteBook3gNum(),
					_briefing.getMobileIpNum(),
					_briefing.getMobilePvNum(),
					_briefing.getMobileInfoNum(),
					_briefing.getMobileLastUpdateDate(),
					_briefing.getMobileMessageNum(),
					_briefing.getMobileMessageReadNum(),
					_briefing.getShopNewMembersPc(),
					_briefing.getShopNewMembersM(),
					_briefing.getShopNewOrdersPc(),
					_briefing.getShopNewOrdersM(),
					_briefing.getShopNewAmountPc(),
					_briefing.getShopNewAmountM()
				});
				// The keyword list is not null-checked; a null list makes the for loop throw
				// NullPointerException, which the catch logs, and the whole transaction is rolled
				// back.
				List<KeyWord> _kws = _briefing.getWltKeyWord();
				for(KeyWord _key : _kws){
					db.execSQL("INSERT INTO keyword VALUES (?,?,?,?)",new Object[]{
							_briefing.getBriefingId(),
							_key.getFromType(),
							_key.getKeyWord(),
							_key.getIsRise()
					});
				}
				// A null pc or mobile list is skipped, so a briefing may be stored with no
				// best-seller rows.
				List<Bestsellers> pc = _briefing.getPc();
				if(pc != null){
					for(Bestsellers best_seller : pc){
						// The briefing id written here comes from each Bestsellers object, not
						// from the enclosing briefing, so a row links to whatever id that object
						// carries.
						db.execSQL("INSERT INTO best_seller VALUES (?,?,?,?,?,?)",new Object[]{
								best_seller.getBestsellers_id(),
								best_seller.getBriefing_id(),
								best_seller.getProduct_name(),
								best_seller.getProduct_nums(),
								best_seller.getType(),
								best_seller.getCop_id()
						});
					}
				}
				List<Bestsellers> m = _briefing.getMobile();
				if(m != null){
					for(Bestsellers best_seller : m){
						db.execSQL("INSERT INTO best_seller VALUES (?,?,?,?,?,?)",new Object[]{
								best_seller.getBestsellers_id(),
								best_seller.getBriefing_id(),
								best_seller.getProduct_name(),
								best_seller.getProduct_nums(),
								best_seller.getType(),
								best_seller.getCop_id()
						});
					}
				}
			}
			// Reached only when every insert succeeded; endTransaction without this mark rolls the
			// transaction back.
			db.setTransactionSuccessful();
		}catch(Exception ex){
			// Exceptions stop here, so callers cannot tell a failed save from a successful one
			// except through the log.
			ex.printStackTrace();
			Log.e("db operation", "add briefing failed");
		}finally{
			// Ending the transaction and closing in finally keep openDatabase and closeDatabase
			// paired on both the success and the failure path.
			db.endTransaction();
			BriefingDBManage.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Inserts one briefing with its keywords and best sellers in a single transaction;
	 * saveOrUpdateBriefing calls it when no row with this id exists yet.
	 */
	public void addBriefing(BriefingContent _briefing){
		Log.e("add briefing", _briefing.getBriefingId()+"");
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase(); 
		db.beginTransaction();
		try{
			// Keyword rows left for this id are removed first, so the inserts below do not add to
			// an older keyword set.
			db.execSQL("delete from keyword where brief_id = ?",new Object[]{
					_briefing.getBriefingId()
			});
			// Binds the same 32 values in the same order as addBriefings.
			db.execSQL("INSERT INTO briefing VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
				_briefing.getBriefingId(),
				_briefing.getCopId(),
				_briefing.getCreateDt(),
				_briefing.getStartReportDate(),
				_briefing.getEndReportDate(),
				_briefing.getFaultNum(),
				_briefing.getInfoNum(),
				_briefing.getIpNum(),
				_briefing.getLastUpdateDate(),
				_briefing.getMessageNum(),
				_briefing.getMessageReadNum(),
				_briefing.getPvNum(),
				_briefing.getTrade86InfoNum(),
				_briefing.getTrade86UpdateDate(),
				_briefing.getWltLoginDate(),
				_briefing.getWltMessageNum(),
				_briefing.getWltVistorNum(),
				_briefing.getMessage3gNew(),
				_briefing.getMessage3gProduct(),
				_briefing.getNoteBook3gNum(),
				_briefing.getMobileIpNum(),
				_briefing.getMobilePvNum(),
				_briefing.getMobileInfoNum(),
				_briefing.getMobileLastUpdateDate(),
				_briefing.getMobileMessageNum(),
				_briefing.getMobileMessageReadNum(),
				_briefing.getShopNewMembersPc(),
				_briefing.getShopNewMembersM(),
				_briefing.getShopNewOrdersPc(),
				_briefing.getShopNewOrdersM(),
				_briefing.getShopNewAmountPc(),
				_briefing.getShopNewAmountM()
			});
			List<KeyWord> _kws = _briefing.getWltKeyWord();
			for(KeyWord _key : _kws){
				db.execSQL("INSERT INTO keyword VALUES (?,?,?,?)",new Object[]{
						_briefing.getBriefingId(),
						_key.getFromType(),
						_key.getKeyWord(),
						_key.getIsRise()
				});
			}
			List<Bestsellers> pc = _briefing.getPc();
			if(pc != null){
				for(Bestsellers best_seller : pc){
					db.execSQL("INSERT INTO best_seller VALUES (?,?,?,?,?,?)",new Object[]{
							best_seller.getBestsellers_id(),
							best_seller.getBriefing_id(),
							best_seller.getProduct_name(),
							best_seller.getProduct_nums(),
							best_seller.getType(),
							best_seller.getCop_id()
					});
				}
			}
			List<Bestsellers> m = _briefing.getMobile();
			if(m != null){
				for(Bestsellers best_seller : m){
					db.execSQL("INSERT INTO best_seller VALUES (?,?,?,?,?,?)",new Object[]{
							best_seller.getBestsellers_id(),
							best_seller.getBriefing_id(),
							best_seller.getProduct_name(),
							best_seller.getProduct_nums(),
							best_seller.getType(),
							best_seller.getCop_id()
					});
				}
			}
			// As in addBriefings, any exception before this line leaves the transaction unmarked,
			// so endTransaction rolls back every insert made here.
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e("db operation", "add briefing failed");
		}finally{
			db.endTransaction();
			BriefingDBManage.getInstance().closeDatabase();
		}
	}
	
	
	/**
	 * Overwrites every briefing column except brief_id, then replaces the keyword and best-seller
	 * rows; the values are collected before the database is opened.
	 */
	public void updateBriefing(BriefingContent briefing){
		Log.e("update briefing", briefing.getBriefingId()+"");
		ContentValues cv = new ContentValues();
		cv.put("cop_id", briefing.getCopId());
		cv.put("create_dt", briefing.getCreateDt());
		cv.put("start_report_dt", briefing.getStartReportDate());
		cv.put("end_report_dt", briefing.getEndReportDate());
		cv.put("fault_num", briefing.getFaultNum());
		cv.put("info_num", briefing.getInfoNum());
		cv.put("ip_num", briefing.getIpNum());
		cv.put("last_update_date", briefing.getLastUpdateDate());
		cv.put("message_num", briefing.getMessageNum());
		cv.put("message_read_num", briefing.getMessageReadNum());
		cv.put("pv_num", briefing.getPvNum());
		cv.put("trade86_info_num", briefing.getTrade86InfoNum());
		cv.put("trade86_update_date", briefing.getTrade86UpdateDate());
		cv.put("wlt_login_date", briefing.getWltLoginDate());
		cv.put("wlt_message_num", briefing.getWltMessageNum());
		cv.put("wlt_visitor_num", briefing.getWltVistorNum());
		cv.put("message_3g_new", briefing.getMessage3gNew());
		cv.put("message_3g_product", briefing.getMessage3gProduct());
		cv.put("notebook_3g_num", briefing.getNoteBook3gNum());
		cv.put("mobile_ip_num", briefing.getMobileIpNum());
		cv.put("mobile_pv_num", briefing.getMobilePvNum());
		cv.put("mobile_info_num", briefing.getMobileInfoNum());
		cv.put("mobile_last_update_date", briefing.getMobileLastUpdateDate());
		cv.put("mobile_message_num", briefing.getMobileMessageNum());
		cv.put("mobile_message_read_num", briefing.getMobileMessageReadNum());
		cv.put("shop_new_members_pc", briefing.getShopNewMembersPc());
		cv.put("shop_new_members_m", briefing.getShopNewMembersM());
		cv.put("shop_new_orders_pc", briefing.getShopNewOrdersPc());
		cv.put("shop_new_orders_m", briefing.getShopNewOrdersM());
		cv.put("shop_new_amount_pc", briefing.getShopNewAmountPc());
		cv.put("shop_new_amount_m", briefing.getShopNewAmountM());
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		db.beginTransaction();
		try{
			// The count of changed rows is ignored; if no row has this id, nothing is updated
			// here, yet the keyword and best-seller rows below are still written.
			db.update("briefing", cv,"brief_id=?" ,new String[]{
					String.valueOf(briefing.getBriefingId())
			});
			// Clears old keywords so the new list replaces them; deleteKeyword below runs the same
			// delete again through its own open and close.
			db.delete("keyword", "brief_id=?", new String[]{
				briefing.getBriefingId()+""
			});
			List<KeyWord> keywords = briefing.getWltKeyWord();
			deleteKeyword(briefing.getBriefingId());
			for(KeyWord keyword : keywords){
				db.execSQL("INSERT INTO keyword VALUES (?,?,?,?)",new Object[]{
						briefing.getBriefingId(),
						keyword.getFromType(),
						keyword.getKeyWord(),
						keyword.getIsRise()
				});
			}
			// Removes rows whose briefing_id equals this briefing's id before the pc and mobile
			// lists are reinserted; the inserted rows carry each Bestsellers object's own
			// briefing_id.
			deleteBestSeller(briefing.getBriefingId());
			List<Bestsellers> pc = briefing.getPc();
			if(pc != null){
				for(Bestsellers best_seller : pc){
					db.execSQL("INSERT INTO best_seller VALUES (?,?,?,?,?,?)",new Object[]{
							best_seller.getBestsellers_id(),
							best_seller.getBriefing_id(),
							best_seller.getProduct_name(),
							best_seller.getProduct_nums(),
							best_seller.getType(),
							best_seller.getCop_id()
					});
				}
			}
			List<Bestsellers> m = briefing.getMobile();
			if(m != null){
				for(Bestsellers best_seller : m){
					db.execSQL("INSERT INTO best_seller VALUES (?,?,?,?,?,?)",new Object[]{
							best_seller.getBestsellers_id(),
							best_seller.getBriefing_id(),
							best_seller.getProduct_name(),
							best_seller.getProduct_nums(),
							best_seller.getType(),
							best_seller.getCop_id()
					});
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception ex){
			// Failures here are logged with the same tag and text as the add paths.
			ex.printStackTrace();Log.e("db operation", "add briefing failed");
		}finally{
			db.endTransaction();
			BriefingDBManage.getInstance().closeDatabase();
		}
	}
	

	/**
	 * A null list is ignored. Each item is saved in its own transaction, and each write catches
	 * its own exceptions, so one failed item is rolled back alone while the loop goes on to the
	 * rest.
	 */
	public void addOrUpdateBriefings(List<BriefingContent> list){
		if(list == null){
			return;
		}
		for(BriefingContent _briefing: list){
			saveOrUpdateBriefing(_briefing);
		}
	}
	
	/**
	 * 根据id查询数据
	 */
	public BriefingContent getBriefingById(long id){
		// Builds a BriefingContent from the briefing row, then fills its keyword list and its pc
		// and mobile lists with three further queries; returns null when no briefing row matches.
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		Cursor c = db.rawQuery("select * from briefing where brief_id=?",new String[]{
			String.valueOf(id)
		});
		BriefingContent briefing = null;
		// Only the first matching row is read; the id is set from the argument rather than from
		// the cursor.
		if(c.moveToNext()){
			briefing = new BriefingContent();
			briefing.setBriefingId(id);
			briefing.setCopId(c.getLong(c.getColumnIndex("cop_id")));
			briefing.setCreateDt(c.getString(c.getColumnIndex("create_dt")));
			briefing.setEndReportDate(c.getString(c.getColumnIndex("end_report_dt")));
			briefing.setFaultNum(c.getInt(c.getColumnIndex("fault_num")));
			briefing.setInfoNum(c.getInt(c.getColumnIndex("info_num")));
			briefing.setIpNum(c.getInt(c.getColumnIndex("ip_num")));
			briefing.setLastUpdateDate(c.getString(c.getColumnIndex("last_update_date")));
			briefing.setMessageNum(c.getInt(c.getColumnIndex("message_num")));
			briefing.setMessageReadNum(c.getInt(c.getColumnIndex("message_read_num")));
			briefing.setPvNum(c.getInt(c.getColumnIndex("pv_num")));
			briefing.setStartReportDate(c.getString(c.getColumnIndex("start_report_dt")));
			briefing.setTrade86InfoNum(c.getInt(c.getColumnIndex("trade86_info_num")));
			briefing.setTrade86UpdateDate(c.getString(c.getColumnIndex("trade86_update_date")));
			briefing.setWltLoginDate(c.getString(c.getColumnIndex("wlt_login_date")));
			briefing.setWltMessageNum(c.getInt(c.getColumnIndex("wlt_message_num")));
			briefing.setWltVistorNum(c.getInt(c.getColumnIndex("wlt_visitor_num")));
			briefing.setMessage3gNew(c.getInt(c.getColumnIndex("message_3g_new")));
			Log.e("message_3g_new", String.valueOf(c.getInt(c.getColumnIndex("message_3g_new"))));
			briefing.setMessage3gProduct(c.getInt(c.getColumnIndex("message_3g_product")));
			briefing.setNoteBook3gNum(c.getInt(c.getColumnIndex("notebook_3g_num")));
			briefing.setMobileIpNum(c.getInt(c.getColumnIndex("mobile_ip_num")));
			Log.e("mobile_ip_num", "mobile_ip_num===" + c.getInt(c.getColumnIndex("mobile_ip_num")));
			briefing.setMobilePvNum(c.getInt(c.getColumnIndex("mobile_pv_num")));
			briefing.setMobileInfoNum(c.getInt(c.getColumnIndex("mobile_info_num")));
			briefing.setMobileLastUpdateDate(c.getString(c.getColumnIndex("mobile_last_update_date")));
			briefing.setMobileMessageNum(c.getInt(c.getColumnIndex("mobile_message_num")));
			briefing.setMobileMessageReadNum(c.getInt(c.getColumnIndex("mobile_message_read_num")));
			briefing.setShopNewAmountM(c.getDouble(c.getColumnIndex("shop_new_amount_m")));
			briefing.setShopNewAmountPc(c.getDouble(c.getColumnIndex("shop_new_amount_pc")));
			briefing.setShopNewMembersM(c.getInt(c.getColumnIndex("shop_new_members_m")));
			briefing.setShopNewMembersPc(c.getInt(c.getColumnIndex("shop_new_members_pc")));
			briefing.setShopNewOrdersM(c.getInt(c.getColumnIndex("shop_new_orders_m")));
			briefing.setShopNewOrdersPc(c.getInt(c.getColumnIndex("shop_new_orders_pc")));
		}
		c.close();
		List<KeyWord> list = new ArrayList<KeyWord>();
		// The keyword and best-seller queries run even when no briefing row was found, but their
		// results are only attached to a non-null briefing.
		c = db.rawQuery("select * from keyword where brief_id=?", new String[]{
				String.valueOf(id)
		});
		while(c.moveToNext()){
			KeyWord _key = new KeyWord();
			_key.setFromType(c.getString(c.getColumnIndex("from_type")));
			_key.setIsRise(c.getInt(c.getColumnIndex("is_rise")));
			_key.setKeyWord(c.getString(c.getColumnIndex("keyword")));
			list.add(_key);
		}
		if(briefing != null)
			briefing.setWltKeyWord(list);
		c.close();
		List<Bestsellers> pc = new ArrayList<Bestsellers>();
		Bestsellers best_seller;
		// Rows with type 1 become the pc list; a row lands here by its stored type, not by which
		// list it was saved from.
		c = db.rawQuery("select * from best_seller where briefing_id=? and type = 1", new String[]{
				String.valueOf(id)
		});
		while(c.moveToNext()){
			best_seller = new Bestsellers();
			best_seller.setBestsellers_id(c.getLong(c
					.getColumnIndex("bestsellers_id")));
			best_seller.setBriefing_id(id);
			best_seller.setCop_id(c.getLong(c.getColumnIndex("cop_id")));
			best_seller.setProduct_name(c.getString(c
					.getColumnIndex("product_name")));
			best_seller.setProduct_nums(c.getInt(c
					.getColumnIndex("product_nums")));
			best_seller.setType(c.getShort(c
					.getColumnIndex("type")));
			pc.add(best_seller);
		}
		if(briefing != null)
			briefing.setPc(pc);
		c.close();
		
		List<Bestsellers> m = new ArrayList<Bestsellers>();
		// Rows with type 2 become the mobile list; best-seller rows with any other type are never
		// returned.
		c = db.rawQuery("select * from best_seller where briefing_id=? and type = 2", new String[]{
				String.valueOf(id)
		});
		while(c.moveToNext()){
			best_seller = new Bestsellers();
			best_seller.setBestsellers_id(c.getLong(c
					.getColumnIndex("bestsellers_id")));
			best_seller.setBriefing_id(id);
			best_seller.setCop_id(c.getLong(c.getColumnIndex("cop_id")));
			best_seller.setProduct_name(c.getString(c
					.getColumnIndex("product_name")));
			best_seller.setProduct_nums(c.getInt(c
					.getColumnIndex("product_nums")));
			best_seller.setType(c.getShort(c
					.getColumnIndex("type")));
			m.add(best_seller);
		}
		c.close();
		if(briefing != null)
			briefing.setMobile(m);
		
		
		// The close is not in a finally block, so an exception from a query above leaves it
		// uncalled.
		BriefingDBManage.getInstance().closeDatabase();
		
		return briefing;
	}

	/**
	 * Loads the briefing with the highest brief_id, together with its keywords and best sellers,
	 * or returns null when the table is empty.
	 */
	public BriefingContent getNewBriefing(){
		BriefingContent briefing = null;
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		// Ordering by brief_id descending with LIMIT 1 treats the largest id as the newest,
		// whatever its dates.
		Cursor c = db.rawQuery("select  * from briefing order by brief_id desc LIMIT 1", new String[]{});
		// The break makes the loop read at most one row, even though the LIMIT already allows only
		// one.
		while (c.moveToNext()) {
			briefing = new BriefingContent();
			briefing.setBriefingId(c.getLong(c.getColumnIndex("brief_id")));
			briefing.setCopId(c.getLong(c.getColumnIndex("cop_id")));
			briefing.setCreateDt(c.getString(c.getColumnIndex("create_dt")));
			briefing.setEndReportDate(c.getString(c.getColumnIndex("end_report_dt")));
			briefing.setFaultNum(c.getInt(c.getColumnIndex("fault_num")));
			briefing.setInfoNum(c.getInt(c.getColumnIndex("info_num")));
			briefing.setIpNum(c.getInt(c.getColumnIndex("ip_num")));
			briefing.setLastUpdateDate(c.getString(c.getColumnIndex("last_update_date")));
			briefing.setMessageNum(c.getInt(c.getColumnIndex("message_num")));
			briefing.setMessageReadNum(c.getInt(c.getColumnIndex("message_read_num")));
			briefing.setPvNum(c.getInt(c.getColumnIndex("pv_num")));
			briefing.setStartReportDate(c.getString(c.getColumnIndex("start_report_dt")));
			briefing.setTrade86InfoNum(c.getInt(c.getColumnIndex("trade86_info_num")));
			briefing.setTrade86UpdateDate(c.getString(c.getColumnIndex("trade86_update_date")));
			briefing.setWltLoginDate(c.getString(c.getColumnIndex("wlt_login_date")));
			briefing.setWltMessageNum(c.getInt(c.getColumnIndex("wlt_message_num")));
			briefing.setWltVistorNum(c.getInt(c.getColumnIndex("wlt_visitor_num")));
			briefing.setMessage3gNew(c.getInt(c.getColumnIndex("message_3g_new")));
			briefing.setMessage3gProduct(c.getInt(c.getColumnIndex("message_3g_product")));
			briefing.setNoteBook3gNum(c.getInt(c.getColumnIndex("notebook_3g_num")));
			briefing.setMobileIpNum(c.getInt(c.getColumnIndex("mobile_ip_num")));
			briefing.setMobilePvNum(c.getInt(c.getColumnIndex("mobile_pv_num")));
			briefing.setMobileInfoNum(c.getInt(c.getColumnIndex("mobile_info_num")));
			briefing.setMobileLastUpdateDate(c.getString(c.getColumnIndex("mobile_last_update_date")));
			briefing.setMobileMessageNum(c.getInt(c.getColumnIndex("mobile_message_num")));
			briefing.setMobileMessageReadNum(c.getInt(c.getColumnIndex("mobile_message_read_num")));
			briefing.setShopNewAmountM(c.getDouble(c.getColumnIndex("shop_new_amount_m")));
			briefing.setShopNewAmountPc(c.getDouble(c.getColumnIndex("shop_new_amount_pc")));
			briefing.setShopNewMembersM(c.getInt(c.getColumnIndex("shop_new_members_m")));
			briefing.setShopNewMembersPc(c.getInt(c.getColumnIndex("shop_new_members_pc")));
			briefing.setShopNewOrdersM(c.getInt(c.getColumnIndex("shop_new_orders_m")));
			briefing.setShopNewOrdersPc(c.getInt(c.getColumnIndex("shop_new_orders_pc")));
			break;
		}
		c.close();
		
		// Child lists are loaded only for an id above 0; a row with id 0 or below comes back
		// without its keyword, pc or mobile lists being set.
		if(briefing != null && briefing.getBriefingId() > 0){
			List<KeyWord> list = new ArrayList<KeyWord>();
			Cursor  cursor = db.rawQuery("select * from keyword where brief_id=?", new String[]{
					String.valueOf(briefing.getBriefingId())
			});
			while(cursor.moveToNext()){
				KeyWord _key = new KeyWord();
				_key.setFromType(cursor.getString(cursor.getColumnIndex("from_type")));
				_key.setIsRise(cursor.getInt(cursor.getColumnIndex("is_rise")));
				_key.setKeyWord(cursor.getString(cursor.getColumnIndex("keyword")));
				list.add(_key);
			}
			briefing.setWltKeyWord(list);
			cursor.close();
			List<Bestsellers> pc = new ArrayList<Bestsellers>();
			Bestsellers best_seller;
			c = db.rawQuery("select * from best_seller where briefing_id=? and type = 1", new String[]{
					String.valueOf(briefing.getBriefingId())
			});
			while(c.moveToNext()){
				best_seller = new Bestsellers();
				best_seller.setBestsellers_id(c.getLong(c
						.getColumnIndex("bestsellers_id")));
				best_seller.setBriefing_id(briefing.getBriefingId());
				best_seller.setCop_id(c.getLong(c.getColumnIndex("cop_id")));
				best_seller.setProduct_name(c.getString(c
						.getColumnIndex("product_name")));
				best_seller.setProduct_nums(c.getInt(c
						.getColumnIndex("product_nums")));
				best_seller.setType(c.getShort(c
						.getColumnIndex("type")));
				pc.add(best_seller);
			}
			briefing.setPc(pc);
			c.close();
			
			List<Bestsellers> m = new ArrayList<Bestsellers>();
			c = db.rawQuery("select * from best_seller where briefing_id=? and type = 2", new String[]{
					String.valueOf(briefing.getBriefingId())
			});
			while(c.moveToNext()){
				best_seller = new Bestsellers();
				best_seller.setBestsellers_id(c.getLong(c
						.getColumnIndex("bestsellers_id")));
				best_seller.setBriefing_id(briefing.getBriefingId());
				best_seller.setCop_id(c.getLong(c.getColumnIndex("cop_id")));
				best_seller.setProduct_name(c.getString(c
						.getColumnIndex("product_name")));
				best_seller.setProduct_nums(c.getInt(c
						.getColumnIndex("product_nums")));
				best_seller.setType(c.getShort(c
						.getColumnIndex("type")));
				m.add(best_seller);
			}
			briefing.setMobile(m);
			c.close();
		}
		BriefingDBManage.getInstance().closeDatabase();
		return briefing;
	}
	
	/**
	 * 获取企业所有简报（仅获取基本信息）
	 */
	public List<Briefing> getBriefings(long copId){
		// Reads only the five header columns for one company, newest id first, which keeps the
		// list light compared with getBriefingById.
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		Cursor c = db.rawQuery("select brief_id,cop_id,create_dt,start_report_dt,end_report_dt from briefing where cop_id=? order by brief_id desc", new String[]{
				String.valueOf(copId)
		});
		List<Briefing> list = new ArrayList<Briefing>();
		while(c.moveToNext()){
			Briefing _b = new Briefing();
			_b.setBriefId(c.getLong(c.getColumnIndex("brief_id")));
			_b.setCopId(c.getLong(c.getColumnIndex("cop_id")));
			_b.setCreateDt(c.getString(c.getColumnIndex("create_dt")));
			_b.setEndReportDt(c.getString(c.getColumnIndex("end_report_dt")));
			_b.setStartReportDt(c.getString(c.getColumnIndex("start_report_dt")));
			list.add(_b);
		}
		c.close();
		BriefingDBManage.getInstance().closeDatabase();
		// When the company has no briefings the list is empty, not null.
		Log.e("BriefingList", list.size()+"");
		return list;
	}
	
	/**
	 * The existence check runs before and outside the write's transaction, then one of the two
	 * write paths handles the briefing.
	 */
	public void saveOrUpdateBriefing(BriefingContent briefing){
		Log.e("briefing.id", briefing.getBriefingId()+"");
		if(briefingExists(briefing.getBriefingId())){
			updateBriefing(briefing);
		}else{
			addBriefing(briefing);
		}
	}
	
	
	/**
	 * Removes every briefing row in its own open and close, with no transaction of its own.
	 */
	public void deleteAllBriefing(){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase(); 
		db.delete("briefing", "", new String[]{});
		BriefingDBManage.getInstance().closeDatabase();
	}
	
	public void deleteAllKeyword(){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase(); 
		db.delete("keyword", "", new String[]{});
		BriefingDBManage.getInstance().closeDatabase();
	}
	
	/**
	 * The id is bound as text built by string concatenation.
	 */
	public void deleteKeyword(long briefingId){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase(); 
		db.delete("keyword", "brief_id=?", new String[]{
				briefingId+""
		});
		BriefingDBManage.getInstance().closeDatabase();
	}
	
	/**
	 * Matches on the best_seller table's briefing_id column, which is named differently from the
	 * brief_id column used in keyword and briefing.
	 */
	public void deleteBestSeller(long briefingId){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase(); 
		db.delete("best_seller", "briefing_id=?", new String[]{
				briefingId+""
		});
		BriefingDBManage.getInstance().closeDatabase();
	}
	
	/**
	 * Selects whole rows only to test whether the cursor has a first one; true as soon as one row
	 * matches.
	 */
	public boolean briefingExists(long briefId){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		Cursor c = db.rawQuery("select * from briefing where brief_id=?", new String[]{
				String.valueOf(briefId)
		});
		boolean exists = false;
		if(c.moveToNext()){
			exists = true;
		}
		c.close();
		BriefingDBManage.getInstance().closeDatabase();
		return exists;
	}
	
	/**
	 * Returns the header fields, or null when no row matches. No briefing table keeps remoteFilePath.
	 */
	public Briefing getBriefingByBriefingId(long briefingId){
		// Reads only the header columns of the first matching row.
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		Cursor c = db.rawQuery("select * from briefing where brief_id=?", new String[]{
				String.valueOf(briefingId)
		});
		Briefing _b = null;
		if(c.moveToNext()){
			_b = new Briefing();
			_b.setBriefId(c.getLong(c.getColumnIndex("brief_id")));
			_b.setCopId(c.getLong(c.getColumnIndex("cop_id")));
			_b.setCreateDt(c.getString(c.getColumnIndex("create_dt")));
			_b.setStartReportDt(c.getString(c.getColumnIndex("start_report_dt")));
			_b.setEndReportDt(c.getString(c.getColumnIndex("end_report_dt")));
		}
		c.close();
		BriefingDBManage.getInstance().closeDatabase();
		return _b;
	}
	
	/**
	 * Finds a briefing header whose start and end report dates both equal the given strings
	 * exactly, so they must be in the stored text format; returns the first match, or null when
	 * none matches.
	 */
	public Briefing queryByDt(String startDt, String endDt){
		SQLiteDatabase db = BriefingDBManage.getInstance().openDatabase();
		Cursor c = db.rawQuery("select * from briefing where start_report_dt=? and end_report_dt=?", new String[]{
				startDt,
				endDt
		});
		Briefing _b = null;
		if(c.moveToNext()){
			_b = new Briefing();
			_b.setBriefId(c.getLong(c.getColumnIndex("brief_id")));
			_b.setCopId(c.getLong(c.getColumnIndex("cop_id")));
			_b.setCreateDt(c.getString(c.getColumnIndex("create_dt")));
			_b.setStartReportDt(c.getString(c.getColumnIndex("start_report_dt")));
			_b.setEndReportDt(c.getString(c.getColumnIndex("end_report_dt")));
		}
		c.close();
		BriefingDBManage.getInstance().closeDatabase();
		return _b;
	}

}
