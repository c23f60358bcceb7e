/*
 * Runs in the background as a started service. It connects to an XMPP server, registers this
 * device's account the first time, logs in, and turns every chat message that has a body into a
 * system notification. The preferences name comes in the start intent. Host, port, icon and the
 * stored password are read from those preferences, so ServiceManager must fill them before
 * starting the service. Each notification opens either JobAwokeDetail or YjkStartActivity, with
 * extras copied from the message.
 */
package com.minotec.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minotec.cordova.reporter.JobAwokeDetail;
import com.minotec.cordova.reporter.YjkStartActivity;
import com.minotec.util.Util;

import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONObject;
import org.jxmpp.jid.parts.Localpart;

/**
 * Keeps an XMPP connection to the push server, logged in as this device, and shows each pushed
 * message as a notification. A message's body is JSON: title and message are the notification's
 * texts; one with system_code, message_id and message_type opens JobAwokeDetail, any other opens
 * YjkStartActivity with the "flag" or "history" it carries.
 */
public class NotificationService extends Service {
	/**
	 * This is the preferences key under which the generated account password is kept between runs.
	 */
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	private SharedPreferences sharedPrefs;
	private XMPPTCPConnection connection;
	/**
	 * Raised once per notification; it serves both as the notification id and as the PendingIntent
	 * request code.
	 */
	private int notificationId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The preferences name is taken from every start intent. START_REDELIVER_INTENT makes the
		// system hand the last intent back when it restarts the service.
		sharedPrefs = getSharedPreferences(intent.getStringExtra(ServiceManager.PREFS_NAME), MODE_PRIVATE);
		if (connection == null) {
			// Connecting uses the network, which the platform refuses on the main thread, so
			// connect runs on its own thread.
			new Thread() {
				public void run() {
					connect();
				}
			}.start();
		}
		return START_REDELIVER_INTENT;
	}

	private void connect() {
		String host = sharedPrefs.getString(ServiceManager.XMPP_HOST, "localhost");
		try {
			// The device id is the XMPP username, so each device logs in as its own account.
			String username = Util.getDeviceId((TelephonyManager) getSystemService(TELEPHONY_SERVICE),
					getContentResolver(), Build.PRODUCT);
			connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(host)
					.setHost(host)
					.setPort(sharedPrefs.getInt(ServiceManager.XMPP_PORT, 5222))
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.build());
			// The listener is added before connecting, so no message that arrives right after
			// login is missed. The filter passes only messages that have a body, which makes the
			// cast to Message hold.
			connection.addAsyncStanzaListener(new StanzaListener() {
				public void processStanza(Stanza packet) {
					showNotification(((Message) packet).getBody());
				}
			}, MessageWithBodiesFilter.INSTANCE);
			connection.connect();
			// 首次连接时以随机密码注册本设备的帐号
			String password = sharedPrefs.getString(XMPP_PASSWORD, null);
			if (password == null) {
				// A random UUID with its dashes removed gives 32 hex characters.
				password = UUID.randomUUID().toString().replaceAll("-", "");
				AccountManager accountManager = AccountManager.getInstance(connection);
				accountManager.sensitiveOperationOverInsecureConnection(true);
				accountManager.createAccount(Localpart.from(username), password);
				// The password is stored only after createAccount succeeds, so a failed
				// registration is tried again on the next connect.
				sharedPrefs.edit().putString(XMPP_PASSWORD, password).commit();
			}
			connection.login(username, password);
		} catch (Exception e) {
			// Any failure in connecting, registering or logging in is only logged; nothing retries
			// it from here.
			Log.e("xmpp_connect", "message", e);
		}
	}

	private void showNotification(String body) {
		try {
			JSONObject json = new JSONObject(body);
			Intent intent;
			// message_id decides the target. The strict getters then require system_code and
			// message_type, and a missing one throws, so no notification is shown.
			if (json.has("message_id")) {
				intent = new Intent(this, JobAwokeDetail.class);
				intent.putExtra("system_code", json.getString("system_code"));
				intent.putExtra("message_id", json.getLong("message_id"));
				intent.putExtra("message_type", json.getInt("message_type"));
			} else {
				intent = new Intent(this, YjkStartActivity.class);
				// optString with a null fallback leaves the extra null when the key is absent.
				intent.putExtra("flag", json.optString("flag", null));
				intent.putExtra("history", json.optString("history", null));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Each message gets a fresh id, so earlier notifications stay, and with a distinct
			// request code each PendingIntent keeps its own extras. For example, the third message
			// is posted as id 3.
			int id = ++notificationId;
			PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(sharedPrefs.getInt(ServiceManager.NOTIFICATION_ICON, 0))
					.setContentTitle(json.getString("title"))
					.setContentText(json.getString("message"))
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.build();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
		} catch (Exception e) {
			// Bad JSON or a missing title or message lands here and only logs, so that message is
			// dropped.
			Log.e("xmpp_notification", "message", e);
		}
	}

	@Override
	public void onDestroy() {
		// The connection is null when onStartCommand never ran, or when the thread has not yet
		// built it.
		if (connection != null) {
			connection.disconnect();
		}
		super.onDestroy();
	}
}
