/*
 * Keeps one process-wide WorkFileDBManage built over a WorkFileDBHelper; initializeInstance must
 * run before getInstance, which returns null until then.
 */
package com.minotec.util;

import android.content.Context;

/**
 * The shared database of WorkFileDBHelper.
 */
public class WorkFileDBManage extends DBManage {
	private static WorkFileDBManage instance;

	private WorkFileDBManage(Context context) {
		super(context, new WorkFileDBHelper(context));
	}

	public static synchronized void initializeInstance(Context context) {
		// A new instance is built when there is none or when serves reports false for this
		// context, and it is always built on the application context.
		if (instance == null || !instance.serves(context)) {
			instance = new WorkFileDBManage(context.getApplicationContext());
		}
	}

	public static synchronized WorkFileDBManage getInstance() {
		return instance;
	}
}
