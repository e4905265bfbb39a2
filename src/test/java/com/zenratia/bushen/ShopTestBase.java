/*
 * Shared Robolectric setup for the app's screen tests. One ShopServer per JVM is started lazily
 * and never stopped, and before every test the app's SERVER property is pointed at its port. The
 * helpers start activities the way the device would and switch the app to an unreachable address.
 * They also poll the main looper until asynchronous screen work has landed.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenratia.bushen.activity.MainFrameActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Starts the stand-in shop server once and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected static ShopServer server;
	protected AppContext app;

	@Before
	public void pointAppAtServer() throws Exception {
		// The lock guards the lazy start. Port 0 lets the system pick a free port, which port()
		// reads back below.
		synchronized (ShopTestBase.class) {
			if (server == null)
				server = ShopServer.start(0, 1);
		}
		app = (AppContext) RuntimeEnvironment.getApplication();
		// This is set before every test because Robolectric creates a fresh application per test,
		// so a value set earlier does not carry over.
		app.setProperty(AppConfig.SERVER, "http://localhost:" + server.port() + "/");
	}

	/** Starts the frame from the launcher intent, as the device does. */
	protected static MainFrameActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainFrameActivity.class, launch).setup().get();
	}

	/** Points the app at a port nothing listens on and gives back the server it had. */
	protected String offline() {
		String up = app.getProperty(AppConfig.SERVER);
		// Port 1 is expected to refuse connections, so requests fail quickly. Callers restore the
		// returned address themselves.
		app.setProperty(AppConfig.SERVER, "http://localhost:1/");
		return up;
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before the first check, so even a condition that already holds
			// runs pending main-thread work once. The 20 ms sleeps give background threads time
			// between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
