/*
 * Builds a short-duration Toast for the given text and does not show it, so the caller must call
 * show().
 */
package com.minotec.util;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	/**
	 * A short toast with the text; the caller shows it.
	 */
	public static Toast getToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
