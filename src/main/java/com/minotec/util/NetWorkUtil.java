/*
 * Reports whether the device has a network that is both active and connected, asking the
 * ConnectivityManager system service for the active network's info.
 */
package com.minotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * True when a network is connected; the lists and the update check reach the server only then.
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When no network is active this is null, so the null test has to come before isConnected.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
