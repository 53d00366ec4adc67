package com.sollenor.yitongjin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;

/**
 * Base of the tests that run the app against the backend stand-in (stubs/backend), which starts
 * once and gets fresh seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		// The same server instance for every test.
		server = BackendServer.shared();
	}

	/** None of these paths was asked for over plain http since this test's fresh seed. */
	protected void assertNotInClear(String... paths) {
		for (String path : paths)
			assertFalse(path, server.backend.cleartext.contains(path));
	}

	/** No log message holds any of these values. */
	protected static void assertNotLogged(String... values) {
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			for (String v : values)
				assertFalse(l.msg, l.msg.contains(v));
	}

	/** The text a screen's TextView shows. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper until the condition holds: the app's work runs on background threads.
	 * The looper's clock moves 50 ms a round, so that layouts and short delays run too.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 10 s of real time. The 20 ms sleep gives background threads time to post
		// their results.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
