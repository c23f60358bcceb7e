/*
 * Plain data holder for one best-seller entry: an entry id, the briefing and cop ids it belongs
 * to, a product name, a count and a type. Its fields match the best_seller table columns, and
 * BriefingContent keeps two lists of these objects.
 */
package com.minotec.util;

public class Bestsellers {
	private long bestsellers_id;
	private long briefing_id;
	private long cop_id;
	private String product_name;
	private int product_nums;
	/**
	 * Kept as a short here, while the best_seller table declares type as int.
	 */
	private short type;

	public long getBestsellers_id() {
		return bestsellers_id;
	}
	public void setBestsellers_id(long bestsellers_id) {
		this.bestsellers_id = bestsellers_id;
	}
	public long getBriefing_id() {
		return briefing_id;
	}
	public void setBriefing_id(long briefing_id) {
		this.briefing_id = briefing_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public int getProduct_nums() {
		return product_nums;
	}
	public void setProduct_nums(int product_nums) {
		this.product_nums = product_nums;
	}
	public short getType() {
		return type;
	}
	public void setType(short type) {
		this.type = type;
	}
	public long getCop_id() {
		return cop_id;
	}
	public void setCop_id(long cop_id) {
		this.cop_id = cop_id;
	}
	
}
