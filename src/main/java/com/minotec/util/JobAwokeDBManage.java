/*
 * Provides one application-wide DBManage for the reminder database built by JobAwokeDBHelper.
 */
package com.minotec.util;

import android.content.Context;

/**
 * The shared database of JobAwokeDBHelper.
 */
public class JobAwokeDBManage extends DBManage {
	private static JobAwokeDBManage instance;

	private JobAwokeDBManage(Context context) {
		super(context, new JobAwokeDBHelper(context));
	}

	public static synchronized void initializeInstance(Context context) {
		// A manager is rebuilt when none exists or when the existing one belongs to another
		// application; otherwise the same manager and its open count are kept.
		if (instance == null || !instance.serves(context)) {
			instance = new JobAwokeDBManage(context.getApplicationContext());
		}
	}

	/**
	 * Returns null until initializeInstance has run.
	 */
	public static synchronized JobAwokeDBManage getInstance() {
		return instance;
	}
}
