/*
 * Builds a 32-character hex device identifier from telephony IDs, the secure Android ID and a
 * product prefix.
 */
package com.minotec.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Util {
	public static String getDeviceId(TelephonyManager tm,
			ContentResolver resolver, String product) {

		String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null ID into the text "null", so the hashCode calls below
		// cannot throw.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = product
				+ Settings.Secure.getString(resolver,
						Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high 64 bits; the device ID hash is shifted up and ORed
		// with the SIM serial hash for the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString().replaceAll("-", "");

	}
}
