/*
 * Fetches a briefing report over HTTP and maps its JSON into a BriefingContent. parse reads the
 * whole response, strips the callback wrapper, and hands the inner text to parseJson. parseJson
 * fills the scalar fields through the lenient get*Value helpers and the lists through strict array
 * reads. Each helper wraps one JSONObject getter in its own try, so one bad field never stops the
 * others. Each keyword list is read all or nothing, and the two bestseller lists share one inner
 * try.
 */
package com.minotec.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the briefing service's reply into BriefingContent objects. Errors are printed and never
 * thrown to the caller.
 */
public class JsonParser {
	
	/**
	 * 根据网站获取到的字符串生成简报对象
	 * @param url
	 * @return
	 */
	public static BriefingContent parse(String url) {
		// Returns null if the request, the unwrapping or the parse fails.
		BriefingContent content = null;
		try {
			// The string must be a full URL; a malformed one throws MalformedURLException, which
			// the outer catch prints.
			URL uri = new URL(url);
			URLConnection con = uri.openConnection();
			// getInputStream opens the connection and throws when the request fails, so the method
			// then returns null.
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			// Reads one byte at a time into a buffer that grows as needed; 5000 is only its
			// starting capacity.
			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				// Closing the buffered stream also closes the connection's stream, whether reading
				// ended normally or not.
				bis.close();
			}
			// Decodes with the platform default charset.
			String result = new String(baf.toByteArray());
			// Strips the callback wrapper: the prefix and the last two characters, so
			// "getReprotDataRemoteSuccess({..});" gives "{..}". A shorter reply throws here, and
			// null is returned.
			String json = result.substring("getReprotDataRemoteSuccess(".length(), result.length()-2);
			// The unwrapped JSON is logged in full at error level before it is parsed.
			Log.e("json", json);
			// parseJson never returns null, so from here on content is non-null even when the JSON
			// was unreadable.
			content =  parseJson(json);
			Log.d("content", content.getCreateDt());
		} catch (Exception e) {
			// Every failure in this method ends here. The stack trace is printed and content keeps
			// what it had: null unless parseJson had already returned.
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 将json格式的字符串转化为简报对象
	 * @param json
	 * @return
	 */
	public static BriefingContent parseJson(String json) {
		// Never returns null. Missing or unreadable scalar fields become "" or 0. A missing
		// wltKeyword or toolKeyword array stops parsing there, and the fields already set are
		// kept.
		BriefingContent content = new BriefingContent();
		try {
			// Text that is not a JSON object throws here and skips every setter, so the caller
			// gets a BriefingContent holding only its defaults.
			JSONObject object = new JSONObject(json);
			content.setBriefingId(getLongValue(object, "briefing_id"));
			content.setCopId(getLongValue(object, "cop_id"));
			content.setCreateDt(getStringValue(object, "create_date"));
			content.setEndReportDate(getStringValue(object, "end_report_date"));
			content.setFaultNum(getIntValue(object, "fault_num"));
			content.setInfoNum(getIntValue(object, "info_num"));
			content.setIpNum(getIntValue(object, "ip_num"));
			content.setLastUpdateDate(getStringValue(object, "last_update_date"));
			content.setMessageNum(getIntValue(object, "message_num"));
			content.setMessageReadNum(getIntValue(object, "message_read_num"));
			content.setPvNum(getIntValue(object, "pv_num"));
			content.setStartReportDate(getStringValue(object, "start_report_date"));
			content.setTrade86InfoNum(getIntValue(object, "trade86_info_num"));
			content.setTrade86UpdateDate(getStringValue(object, "trade86_update_date"));
			content.setWltLoginDate(getStringValue(object, "wlt_login_date"));
			content.setWltMessageNum(getIntValue(object, "wlt_message_num"));
			// The server must send the key as written here; the setter's spelling differs and does
			// not matter.
			content.setWltVistorNum(getIntValue(object, "wlt_visitor_num"));
			content.setMobileInfoNum(getIntValue(object, "mobile_info_num"));
			content.setMobileIpNum(getIntValue(object, "mobile_ip_num"));
			// The mobile IP count is logged at error level after it is parsed.
			Log.e("content.mobile_ip_num", String.valueOf(content.getMobileIpNum()));
			content.setMobileLastUpdateDate(getStringValue(object, "mobile_last_update_date"));
			content.setMobileMessageNum(getIntValue(object, "mobile_message_num"));
			content.setMobileMessageReadNum(getIntValue(object, "mobile_message_read_num"));
			content.setMobilePvNum(getIntValue(object, "mobile_pv_num"));
			content.setMessage3gNew(getIntValue(object, "message_3g_new"));
			content.setMessage3gProduct(getIntValue(object, "message_3g_product"));
			content.setNoteBook3gNum(getIntValue(object, "notebook_3g_num"));
			content.setShopNewMembersPc(getIntValue(object, "shop_new_members_pc"));
			content.setShopNewMembersM(getIntValue(object, "shop_new_members_m"));
			content.setShopNewOrdersPc(getIntValue(object, "shop_new_orders_pc"));
			content.setShopNewOrdersM(getIntValue(object, "shop_new_orders_m"));
			// Shop amounts are read as doubles, so fractional values are kept; 12.5 stays 12.5.
			content.setShopNewAmountM(getDoubleValue(object, "shop_new_amount_m"));  
			content.setShopNewAmountPc(getDoubleValue(object, "shop_new_amount_pc"));  
			// Keyword entries use the strict getters, so one entry that lacks a field ends the
			// parse at that point.
			JSONArray array = object.getJSONArray("wltKeyword");
			List<KeyWord> wlt = new ArrayList<KeyWord>();
			// Each entry is fetched as an object once per field, and from_type, is_rise and
			// keyword are all required.
			for (int i = 0; i < array.length(); i++) {
				KeyWord keyWord = new KeyWord();
				keyWord.setFromType(array.getJSONObject(i).getString("from_type"));
				// is_rise keeps its sign; the briefing screen turns a positive value into an up
				// arrow.
				keyWord.setIsRise(array.getJSONObject(i).getInt("is_rise"));
				keyWord.setKeyWord(array.getJSONObject(i).getString("keyword"));
				wlt.add(keyWord);
				Log.d("keyword-word", keyWord.getKeyWord());
			}
			// The list is set only after the whole array is read, so a failing entry leaves
			// wltKeyWord unset rather than partly filled.
			content.setWltKeyWord(wlt);
			// toolKeyword is read only after wltKeyword succeeded, and it is required in the same
			// strict way.
			array = object.getJSONArray("toolKeyword");
			List<KeyWord> tool = new ArrayList<KeyWord>();
			for (int i = 0; i < array.length(); i++) {
				KeyWord keyWord = new KeyWord();
				keyWord.setFromType(array.getJSONObject(i).getString("from_type"));
				keyWord.setIsRise(array.getJSONObject(i).getInt("is_rise"));
				keyWord.setKeyWord(array.getJSONObject(i).getString("keyword"));
				tool.add(keyWord);
				Log.d("keyword-word", keyWord.getKeyWord());
			}
			content.setToolKeyWord(tool);
			// The bestseller lists are parsed in their own try, so a missing or bad list only
			// loses this part and the keyword lists stay set.
			try{
				// Parsing reaches this point only when both keyword arrays were read without
				// error.
				array = object.getJSONArray("tenPopularProductsPc");
				List<Bestsellers> pc = new ArrayList<Bestsellers>();
				for (int i = 0; i < array.length(); i++) {
					Bestsellers bestsellers = new Bestsellers();
					// Product fields use the lenient helpers, so a product missing a field is
					// still added, holding the default for that field.
					bestsellers.setBestsellers_id(getLongValue(array.getJSONObject(i), "bestsellers_id"));
					bestsellers.setBriefing_id(getLongValue(array.getJSONObject(i), "briefing_id"));
					bestsellers.setCop_id(getLongValue(array.getJSONObject(i), "cop_id"));
					bestsellers.setProduct_name(getStringValue(array.getJSONObject(i), "product_name"));
					bestsellers.setProduct_nums(getIntValue(array.getJSONObject(i), "product_nums"));
					// The type is narrowed to short, so values outside -32768..32767 wrap.
					bestsellers.setType((short) getIntValue(array.getJSONObject(i), "type"));
					pc.add(bestsellers);
				}
				// The PC list is set before the mobile array is read, so a missing
				// tenPopularProductsM keeps the PC list and leaves the mobile list unset.
				content.setPc(pc);
				array = object.getJSONArray("tenPopularProductsM");
				List<Bestsellers> m = new ArrayList<Bestsellers>();
				for (int i = 0; i < array.length(); i++) {
					Bestsellers bestsellers = new Bestsellers();
					bestsellers.setBestsellers_id(getLongValue(array.getJSONObject(i), "bestsellers_id"));
					bestsellers.setBriefing_id(getLongValue(array.getJSONObject(i), "briefing_id"));
					bestsellers.setCop_id(getLongValue(array.getJSONObject(i), "cop_id"));
					bestsellers.setProduct_name(getStringValue(array.getJSONObject(i), "product_name"));
					bestsellers.setProduct_nums(getIntValue(array.getJSONObject(i), "product_nums"));
					bestsellers.setType((short) getIntValue(array.getJSONObject(i), "type"));
					m.add(bestsellers);
				}
				content.setMobile(m);
			} catch (Exception e) {
			}
		} catch (JSONException e) {
			// Only JSONException arrives here: the lenient helpers never throw, and the bestseller
			// try catches its own errors.
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * These helpers return a default instead of throwing: "" for strings and 0 for numbers. An
	 * absent key therefore looks the same as a stored 0.
	 */
	public static String getStringValue(JSONObject object, String attr) {
		String result = "";
		try {
			// getString turns numbers into text, so 42 in the JSON gives "42".
			result = object.getString(attr);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static long getLongValue(JSONObject object, String attr) {
		long result = 0;
		try {
			// getLong also accepts a numeric string or a fractional number, truncating the
			// fraction: 7.9 gives 7.
			result = object.getLong(attr);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static int getIntValue(JSONObject object, String attr) {
		int result = 0;
		try {
			// Like getLong, this accepts numeric strings and truncates fractions, so "12" gives 12
			// and 3.9 gives 3.
			result = object.getInt(attr);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static double getDoubleValue(JSONObject object, String attr) {
		double result = 0;
		try {
			// Numeric strings are parsed as well; any value that is not a number gives 0.
			result = object.getDouble(attr);
		} catch (Exception e) {
		}
		return result;
	}
}
