/*
 * Plain holder for a keyword, the type it came from and an int flag.
 */
package com.minotec.util;

public class KeyWord {
	private String fromType;
	private String keyWord;
	/**
	 * Reads 0 until setIsRise is called.
	 */
	private int isRise;
	public String getFromType() {
		return fromType;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public int getIsRise() {
		return isRise;
	}
	public void setIsRise(int isRise) {
		this.isRise = isRise;
	}
}
