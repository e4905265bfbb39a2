/*
 * Checks that the launcher frame starts the home screen, only that screen, and that the screen can
 * be set up.
 */
package com.zenratia.bushen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenratia.bushen.activity.HomeActivity;
import com.zenratia.bushen.activity.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherOpensHome() {
		MainFrameActivity frame = ShopTestBase.launch();
		Intent next = shadowOf(frame).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// A second started activity would show that more than one screen was launched.
		assertEquals(null, shadowOf(frame).getNextStartedActivity());
		Robolectric.buildActivity(HomeActivity.class, next).setup();
	}
}
