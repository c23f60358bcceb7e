/*
 * Exposes the running application through a static getter and tracks registered activities so that
 * exit() can finish them all at once.
 */
package com.minotec.cordova.reporter;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps the activities that add themselves, so that exit() can finish them all.
 */
public class ReportApplication extends Application {
	private static ReportApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set when the system creates the application, so getInstance returns null
		// only before that.
		instance = this;
	}

	public static ReportApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		// Activities stay in the list after they finish on their own, until exit runs; exit
		// finishes each one and then empties the list.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
