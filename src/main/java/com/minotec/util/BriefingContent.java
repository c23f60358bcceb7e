/*
 * Plain data holder gathering what one briefing reports for a cop over a period: counters for the
 * PC site, mobile site and shop, update and login dates, two keyword lists and two best-seller
 * lists. Most scalar fields line up with columns of the briefing table that both database helpers
 * create. Getters and setters only store and return values, with no checks or derived values.
 */
package com.minotec.util;

import java.util.List;

public class BriefingContent {
	/**
	 * Identifies the briefing and its cop; these match the brief_id and cop_id columns of the
	 * briefing table.
	 */
	private long briefingId;
	private long copId;
	/**
	 * All dates are kept as strings exactly as set; nothing here parses them or checks that the
	 * start date comes before the end date.
	 */
	private String createDt;
	private String startReportDate;
	private String endReportDate;
	/**
	 * Counters left unset read as 0, so a real zero cannot be told apart from a value that was
	 * never filled in.
	 */
	private int faultNum;
	private int infoNum;
	private int ipNum;
	private String lastUpdateDate;
	private int messageNum;
	private int messageReadNum;
	private int pvNum;
	/**
	 * Counter and update date for the trade86 source, mapping to the trade86_info_num and
	 * trade86_update_date columns.
	 */
	private int trade86InfoNum;
	private String trade86UpdateDate;
	private String wltLoginDate;
	private int wltMessageNum;
	/**
	 * Spelled Vistor here but stored in the wlt_visitor_num column, so any mapping by name has to
	 * handle that difference.
	 */
	private int wltVistorNum;
	/**
	 * Both keyword lists are null until set; the keyword table keeps all keywords of a briefing in
	 * one table, with a from_type column beside each keyword.
	 */
	private List<KeyWord> wltKeyWord;
	private List<KeyWord> toolKeyWord;
	
	
	/**
	 * Each of these mobile and 3g counters has a like-named column in the briefing table, for
	 * example mobilePvNum in mobile_pv_num.
	 */
	private int message3gProduct;
	private int message3gNew;
	private int noteBook3gNum;
	private int mobileIpNum;
	private int mobilePvNum;
	private int mobileInfoNum;
	private String mobileLastUpdateDate;
	private int mobileMessageNum;
	private int mobileMessageReadNum;

	/**
	 * New members, orders and amounts come in pairs, one field ending in Pc and one ending in M,
	 * each with a matching shop_new_*_pc or shop_new_*_m column.
	 */
	private int shopNewMembersPc;
	private int shopNewMembersM;
	/**
	 * Unlike the new-member, new-order and new-amount pairs, the three shop totals have no column
	 * in the briefing table.
	 */
	private int shopTotalMembers;
	private int shopNewOrdersPc;
	private int shopNewOrdersM;
	private int shopTotalOrders;
	/**
	 * The amount columns are declared float, which SQLite stores as an 8-byte real, so a double
	 * kept there keeps its full precision.
	 */
	private double shopNewAmountPc;
	private double shopNewAmountM;
	private double shopTotalAmount;
	
	
	/**
	 * Best-seller lists for mobile and PC, null until set; each entry carries its own briefing and
	 * cop ids.
	 */
	private List<Bestsellers> mobile;
	private List<Bestsellers> pc;
	public int getMessageReadNum() {
		return messageReadNum;
	}
	public void setMessageReadNum(int messageReadNum) {
		this.messageReadNum = messageReadNum;
	}
	public long getBriefingId() {
		return briefingId;
	}
	public void setBriefingId(long briefingId) {
		this.briefingId = briefingId;
	}
	public long getCopId() {
		return copId;
	}
	public void setCopId(long copId) {
		this.copId = copId;
	}
	public String getCreateDt() {
		return createDt;
	}
	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}
	public String getStartReportDate() {
		return startReportDate;
	}
	public void setStartReportDate(String startReportDate) {
		this.startReportDate = startReportDate;
	}
	public String getEndReportDate() {
		return endReportDate;
	}
	public void setEndReportDate(String endReportDate) {
		this.endReportDate = endReportDate;
	}
	public int getFaultNum() {
		return faultNum;
	}
	public void setFaultNum(int faultNum) {
		this.faultNum = faultNum;
	}
	public int getInfoNum() {
		return infoNum;
	}
	public void setInfoNum(int infoNum) {
		this.infoNum = infoNum;
	}
	public int getIpNum() {
		return ipNum;
	}
	public void setIpNum(int ipNum) {
		this.ipNum = ipNum;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public int getMessageNum() {
		return messageNum;
	}
	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}
	public int getPvNum() {
		return pvNum;
	}
	public void setPvNum(int pvNum) {
		this.pvNum = pvNum;
	}
	public int getTrade86InfoNum() {
		return trade86InfoNum;
	}
	public void setTrade86InfoNum(int trade86InfoNum) {
		this.trade86InfoNum = trade86InfoNum;
	}
	public String getTrade86UpdateDate() {
		return trade86UpdateDate;
	}
	public void setTrade86UpdateDate(String trade86UpdateDate) {
		this.trade86UpdateDate = trade86UpdateDate;
	}

	public String getWltLoginDate() {
		return wltLoginDate;
	}
	public void setWltLoginDate(String wltLoginDate) {
		this.wltLoginDate = wltLoginDate;
	}
	public int getWltMessageNum() {
		return wltMessageNum;
	}
	public void setWltMessageNum(int wltMessageNum) {
		this.wltMessageNum = wltMessageNum;
	}
	public int getWltVistorNum() {
		return wltVistorNum;
	}
	public void setWltVistorNum(int wltVistorNum) {
		this.wltVistorNum = wltVistorNum;
	}
	/**
	 * List getters hand back the very list that was set, not a copy, so changes made through the
	 * returned list show up in this object.
	 */
	public List<KeyWord> getWltKeyWord() {
		return wltKeyWord;
	}
	public void setWltKeyWord(List<KeyWord> wltKeyWord) {
		this.wltKeyWord = wltKeyWord;
	}
	public List<KeyWord> getToolKeyWord() {
		return toolKeyWord;
	}
	public void setToolKeyWord(List<KeyWord> toolKeyWord) {
		this.toolKeyWord = toolKeyWord;
	}
	public int getMessage3gProduct() {
		return message3gProduct;
	}
	public void setMessage3gProduct(int message3gProduct) {
		this.message3gProduct = message3gProduct;
	}
	public int getMessage3gNew() {
		return message3gNew;
	}
	public void setMessage3gNew(int message3gNew) {
		this.message3gNew = message3gNew;
	}
	public int getNoteBook3gNum() {
		return noteBook3gNum;
	}
	public void setNoteBook3gNum(int noteBook3gNum) {
		this.noteBook3gNum = noteBook3gNum;
	}
	public int getMobileInfoNum() {
		return mobileInfoNum;
	}
	public void setMobileInfoNum(int mobileInfoNum) {
		this.mobileInfoNum = mobileInfoNum;
	}
	public int getMobileIpNum() {
		return mobileIpNum;
	}
	public void setMobileIpNum(int mobileIpNum) {
		this.mobileIpNum = mobileIpNum;
	}
	public String getMobileLastUpdateDate() {
		return mobileLastUpdateDate;
	}
	public void setMobileLastUpdateDate(String mobileLastUpdateDate) {
		this.mobileLastUpdateDate = mobileLastUpdateDate;
	}
	public int getMobileMessageNum() {
		return mobileMessageNum;
	}
	public void setMobileMessageNum(int mobileMessageNum) {
		this.mobileMessageNum = mobileMessageNum;
	}
	public int getMobileMessageReadNum() {
		return mobileMessageReadNum;
	}
	public void setMobileMessageReadNum(int mobileMessageReadNum) {
		this.mobileMessageReadNum = mobileMessageReadNum;
	}
	public int getMobilePvNum() {
		return mobilePvNum;
	}
	public void setMobilePvNum(int mobilePvNum) {
		this.mobilePvNum = mobilePvNum;
	}
	public int getShopNewMembersPc() {
		return shopNewMembersPc;
	}
	public void setShopNewMembersPc(int shopNewMembersPc) {
		this.shopNewMembersPc = shopNewMembersPc;
	}
	public int getShopNewMembersM() {
		return shopNewMembersM;
	}
	public void setShopNewMembersM(int shopNewMembersM) {
		this.shopNewMembersM = shopNewMembersM;
	}
	public int getShopTotalMembers() {
		return shopTotalMembers;
	}
	public void setShopTotalMembers(int shopTotalMembers) {
		this.shopTotalMembers = shopTotalMembers;
	}
	public int getShopNewOrdersPc() {
		return shopNewOrdersPc;
	}
	public void setShopNewOrdersPc(int shopNewOrdersPc) {
		this.shopNewOrdersPc = shopNewOrdersPc;
	}
	public int getShopNewOrdersM() {
		return shopNewOrdersM;
	}
	public void setShopNewOrdersM(int shopNewOrdersM) {
		this.shopNewOrdersM = shopNewOrdersM;
	}
	public int getShopTotalOrders() {
		return shopTotalOrders;
	}
	public void setShopTotalOrders(int shopTotalOrders) {
		this.shopTotalOrders = shopTotalOrders;
	}
	public double getShopNewAmountPc() {
		return shopNewAmountPc;
	}
	public void setShopNewAmountPc(double shopNewAmountPc) {
		this.shopNewAmountPc = shopNewAmountPc;
	}
	public double getShopNewAmountM() {
		return shopNewAmountM;
	}
	public void setShopNewAmountM(double shopNewAmountM) {
		this.shopNewAmountM = shopNewAmountM;
	}
	public double getShopTotalAmount() {
		return shopTotalAmount;
	}
	public void setShopTotalAmount(double shopTotalAmount) {
		this.shopTotalAmount = shopTotalAmount;
	}
	public List<Bestsellers> getPc() {
		return pc;
	}
	public void setPc(List<Bestsellers> pc) {
		this.pc = pc;
	}
	public List<Bestsellers> getMobile() {
		return mobile;
	}
	public void setMobile(List<Bestsellers> mobile) {
		this.mobile = mobile;
	}
	
}
