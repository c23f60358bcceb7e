/*
 * The host's part of the start command (Robolectric is the Android host here): launches the app
 * from its launcher intent, plays the system's part for the service it starts, lets the loopers
 * run a while, taps the views named after the PNG path, and saves a screenshot of the window.
 * Usage: StartApp <out.png> [view id name ...]
 */
package com.minotec.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/** The service that the last launch started, as the system runs it. */
	public static Service service;

	public static void main(String[] args) {
		// The test runs in Robolectric's own class loader: the arguments go through a property.
		System.setProperty("start.args", String.join("\n", args));
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("start.args").split("\n");
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		run(5000);
		for (int i = 1; i < args.length; i++) {
			// performClick runs the click handling without any touch events, unlike a tap on a
			// device, which goes through the touch path first.
			activity.findViewById(app.getResources().getIdentifier(args[i], "id", app.getPackageName())).performClick();
			run(3000);
		}
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(args[0]);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Starts the activity of the intent as the system does, and the service that it starts.
	 */
	public static Activity launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric has no system context, which LocalActivityManager's launches read while this
		// flag is on: SDK sandbox activities are not hosted here.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Only the first service that the launch started is created and started, once, with flags
		// 0 and start id 1; Android runs every startService call and numbers each one.
		Intent service = Shadows.shadowOf(app).getNextStartedService();
		if (service != null) {
			StartApp.service = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
					.create().startCommand(0, 1).get();
		}
		return activity;
	}

	private static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}
}
