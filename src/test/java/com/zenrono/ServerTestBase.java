package com.zenrono;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import courses.CourseServer;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/** Starts the course server stand-in and points the app's HTTP at it through the JVM's proxy settings. */
public abstract class ServerTestBase {

	private final CourseServer server = new CourseServer();

	@Before
	public void startServer() throws Exception {
		// Plain HTTP requests go through this proxy, so the app's server URL reaches the test
		// server whatever its host.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		// The port start returns is the one the proxy setting uses.
		System.setProperty("http.proxyPort", "" + server.start(0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until seen answers neither null nor false, for up to 10 s. */
	protected static <T> T await(Callable<T> seen) throws Exception {
		// 200 rounds of 50 ms give the 10 s limit.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = seen.call();
			// Boolean.FALSE counts as not yet seen, so a boolean check can be awaited.
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(50);
		}
		throw new AssertionError("not seen within 10 s");
	}
}
