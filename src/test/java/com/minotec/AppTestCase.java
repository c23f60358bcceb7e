/*
 * Base for the Robolectric tests. Before each test it takes the application and starts a
 * ReporterServer on port 80, loaded from the JSON sample file, and stops it after the test.
 * Subclasses launch activities through StartApp, read the app's yjk_data preferences and take
 * briefing and reminder entries from server.data. They use waitFor to drain the main looper while
 * work on other threads finishes.
 */
package com.minotec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minotec.stubs.ReporterServer;
import com.minotec.util.BriefingContent;
import com.minotec.util.JsonParser;
import com.minotec.stubs.StartApp;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * Runs each test with the reporter server stand-in up on port 80 over the sample data, which a
 * test may change through server.data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ReporterServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Built anew for each test from the sample file.
		server = new ReporterServer(ReporterServer.load("stubs/data/sample.json"), 80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Activity launch() throws Exception {
		// The package's launch intent starts the app the way the launcher would.
		return StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	protected Activity launch(Intent intent) throws Exception {
		return StartApp.launch(intent);
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("yjk_data", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the main looper until the condition holds; the app's loaders work on threads of their own.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds; between checks the main looper is drained so that posted
		// results land, then the thread sleeps 20 ms to let worker threads run.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// A last drain runs any work posted together with the result the condition saw.
		ShadowLooper.idleMainLooper();
	}

	protected BriefingContent sampleBriefing(int index) throws Exception {
		// Parsed by JsonParser from the server's own entry, so a test can store exactly the
		// briefing the server would send.
		return JsonParser.parseJson(server.data.getJSONArray("briefings").getJSONObject(index).toString());
	}

	protected JSONObject reminder(int index) throws Exception {
		return server.data.getJSONArray("reminders").getJSONObject(index);
	}
}
