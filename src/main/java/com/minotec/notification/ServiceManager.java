/*
 * Loads the push settings from a raw properties resource, copies them into the named private
 * preferences, and starts NotificationService with that name as an extra. The constructor must run
 * before startService so the service finds the host and port; setNotificationIcon adds the icon
 * the service shows.
 */
package com.minotec.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.minotec.cordova.reporter.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the push server's settings from res/raw/androidpn.properties into the preferences of the
 * given name, and starts NotificationService over them.
 */
public class ServiceManager {
	/**
	 * This is an Intent extra key that carries the preferences name, not a preferences name
	 * itself.
	 */
	public static final String PREFS_NAME = "prefs_name";
	public static final String API_KEY = "API_KEY";
	public static final String XMPP_HOST = "XMPP_HOST";
	public static final String XMPP_PORT = "XMPP_PORT";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	private final Context context;
	private final String prefsName;
	private final SharedPreferences sharedPrefs;

	public ServiceManager(Context context, String prefsName) {
		this.context = context;
		this.prefsName = prefsName;
		Properties props = new Properties();
		try {
			// The resource is read on every construction, on the caller's thread.
			InputStream in = context.getResources().openRawResource(R.raw.androidpn);
			props.load(in);
			in.close();
		} catch (IOException e) {
			// After a read failure props stays empty, so the defaults below are stored.
			Log.e("ServiceManager", "androidpn.properties", e);
		}
		sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The values are rewritten each time a manager is created, so a changed properties file
		// takes effect at the next construction.
		sharedPrefs.edit()
				.putString(API_KEY, props.getProperty("apiKey", ""))
				.putString(XMPP_HOST, props.getProperty("xmppHost", "localhost"))
				.putInt(XMPP_PORT, Integer.parseInt(props.getProperty("xmppPort", "5222")))
				.commit();
	}

	public void setNotificationIcon(int iconId) {
		// The icon is committed at once, so a service started afterwards reads it.
		sharedPrefs.edit().putInt(NOTIFICATION_ICON, iconId).commit();
	}

	/**
	 * Only the preferences name is passed; the service reads every other setting from those
	 * preferences.
	 */
	public void startService() {
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra(PREFS_NAME, prefsName);
		context.startService(intent);
	}
}
