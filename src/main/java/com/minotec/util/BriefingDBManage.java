/*
 * Provides one application-wide DBManage for the briefing database built by BriefingDBHelper.
 */
package com.minotec.util;

import android.content.Context;

/**
 * The shared database of BriefingDBHelper.
 */
public class BriefingDBManage extends DBManage {
	private static BriefingDBManage instance;

	private BriefingDBManage(Context context) {
		super(context, new BriefingDBHelper(context));
	}

	public static synchronized void initializeInstance(Context context) {
		// A manager is rebuilt when none exists or when the existing one belongs to another
		// application; otherwise repeat calls keep the same manager and its open count.
		if (instance == null || !instance.serves(context)) {
			instance = new BriefingDBManage(context.getApplicationContext());
		}
	}

	/**
	 * Returns null until initializeInstance has run.
	 */
	public static synchronized BriefingDBManage getInstance() {
		return instance;
	}
}
