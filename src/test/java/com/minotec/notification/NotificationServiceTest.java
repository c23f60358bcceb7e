/*
 * Tests the push path end to end against an XMPP server on localhost:5222. The test registers a
 * sender account and chats to the device's account. It checks that each JSON message body becomes
 * a notification whose tap intent opens the right screen. push resends the body until the
 * notification count grows, so the test does not depend on when the device's account comes online.
 * A body with system code, message id and type opens JobAwokeDetail; one with history "1" opens
 * the tab activity on its reminder tab.
 */
package com.minotec.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.minotec.AppTestCase;
import com.minotec.cordova.reporter.JobAwokeDetail;
import com.minotec.cordova.reporter.R;
import com.minotec.stubs.StartApp;
import com.minotec.util.Util;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Needs the push server stand-in (prosody with stubs/prosody/prosody.cfg.lua) on localhost:5222.
 */
public class NotificationServiceTest extends AppTestCase {

	/**
	 * Sends the body to the device's account until a further notification is posted.
	 */
	private Notification push(Chat chat, String body) throws Exception {
		NotificationManager manager = (NotificationManager) StartApp.service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The count before sending is the index of the new notification, which is returned from
		// that position.
		int before = shadowOf(manager).size();
		// 30 seconds in all; each send is followed by up to 50 rounds of draining and 20 ms
		// sleeps, about one second, before sending again.
		long end = System.currentTimeMillis() + 30000;
		while (shadowOf(manager).size() == before) {
			assertTrue("no notification", System.currentTimeMillis() < end);
			chat.send(body);
			for (int i = 0; i < 50 && shadowOf(manager).size() == before; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		}
		return shadowOf(manager).getAllNotifications().get(before);
	}

	@Test
	public void pushedMessagesBecomeNotificationsThatOpenTheirTargets() throws Exception {
		// a device of its own, so that the push server holds no account for it yet
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test" + System.nanoTime());
		launch();
		// Util.getDeviceId gives the account name, and the chat below sends to that name at
		// localhost.
		String device = Util.getDeviceId((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE),
				app.getContentResolver(), Build.PRODUCT);

		XMPPTCPConnection sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain("localhost").setHost("localhost").setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		sender.connect();
		AccountManager accounts = AccountManager.getInstance(sender);
		// Account creation is allowed over the unencrypted connection, matching the disabled
		// security mode.
		accounts.sensitiveOperationOverInsecureConnection(true);
		// The nanoTime suffix keeps the sender's account name unique on the server across runs.
		String name = "sender" + System.nanoTime();
		accounts.createAccount(Localpart.from(name), "secret");
		sender.login(name, "secret");
		Chat chat = ChatManager.getInstanceFor(sender).chatWith(JidCreate.entityBareFrom(device + "@localhost"));

		// The ids match a server reminder, so the tapped detail syncs and shows that reminder's
		// content.
		Notification notification = push(chat, "{\"title\":\"新留言\",\"message\":\"客户张先生留言\",\"system_code\":\"wlt\",\"message_id\":5001,\"message_type\":1}");
		assertEquals("新留言", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("客户张先生留言", notification.extras.getString(Notification.EXTRA_TEXT));
		// The small icon is the app logo, and the content intent targets JobAwokeDetail.
		assertEquals(R.drawable.yjk_logo, notification.getSmallIcon().getResId());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(JobAwokeDetail.class.getName(), tap.getComponent().getClassName());
		final TextView content = (TextView) launch(tap).findViewById(R.id.job_awoke_detail_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return content.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("客户张先生留言：请报LED灯管批发价", content.getText().toString());

		// A body with history "1" and no ids gives a tap intent that opens the tab activity on tab
		// "second".
		notification = push(chat, "{\"title\":\"督办提醒\",\"message\":\"有新的督办\",\"history\":\"1\"}");
		TabActivity start = (TabActivity) launch(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("second", start.getTabHost().getCurrentTabTag());
		sender.disconnect();
	}
}
