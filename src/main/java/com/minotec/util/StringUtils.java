/*
 * Two helpers that accept null: a test for blank text and an int conversion that gives 0 instead
 * of throwing.
 */
package com.minotec.util;

public class StringUtils {

	/**
	 * True for null and for text of blanks only.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * The list tags hold Integers; an unset tag, or one that is not a number, gives 0.
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Any object is read through its toString, so the Integer 12 and the text "12" both
			// give 12, while "12a" gives 0.
			return Integer.parseInt(obj.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
