package com.zenrono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, on Robolectric with the course server stand-in, and prints each
 * screen that opens in its first 5 s: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Null when the app has no launcher activity; the loop then only idles.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			if (next != null) {
				System.out.println("Screen opened: " + next.getComponent().getClassName());
				// setup runs create, start and resume, so the screen can start the next one.
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
						next).setup();
			}
			// Lets posted work and finished background tasks deliver on the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			// Null when nothing new has started; the loop keeps waiting until 5 s have passed.
			next = shadowOf(app).getNextStartedActivity();
		}
	}
}
