/*
 * Wraps the exception that broke a load, so that the handler can report it to the user as a toast.
 */
package com.minotec.cordova.reporter;

import android.content.Context;

import com.minotec.util.ToastFactory;

/**
 * A failure while loading a list, carried to the list's handler.
 */
public class AppException extends Exception {

	public AppException(Exception cause) {
		super(cause);
	}

	public void makeToast(Context context) {
		// Appending the cause uses its toString, which is the exception class followed by its
		// message.
		ToastFactory.getToast(context, "数据加载失败：" + getCause()).show();
	}
}
