/*
 * Counts users of a single SQLite connection. Every openDatabase must be matched by one
 * closeDatabase. The subclasses keep one manager per database, so all services share its counter.
 */
package com.minotec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares the database of one helper among the services. Opens and closes are counted: the
 * database opens on the first open and closes on the last close, so a method that calls others
 * inside its own transaction keeps one connection and one transaction.
 */
public class DBManage {
	private final Context context;
	private final SQLiteOpenHelper helper;
	/**
	 * This is the number of openDatabase calls not yet matched by a close.
	 */
	private int openCounter = 0;
	private SQLiteDatabase database;

	protected DBManage(Context context, SQLiteOpenHelper helper) {
		this.context = context;
		this.helper = helper;
	}

	/**
	 * A manager belongs to one application; a new application gets a new one.
	 */
	protected boolean serves(Context context) {
		// The stored context is already the application context, so comparing identities decides
		// whether both belong to the same application.
		return this.context == context.getApplicationContext();
	}

	public synchronized SQLiteDatabase openDatabase() {
		// For example, an outer open takes the count from 0 to 1 and opens the database, and an
		// inner open takes it to 2 and returns the same object. The inner close drops it to 1 and
		// leaves the database open; the outer close drops it to 0 and closes it.
		openCounter++;
		if (openCounter == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		openCounter--;
		// The database closes only when the count returns to exactly zero.
		if (openCounter == 0) {
			database.close();
		}
	}
}
