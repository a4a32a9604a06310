/*
 * Checks in Robolectric that the splash screen starts the camera screen and finishes itself two
 * seconds after setup, and not a millisecond earlier.
 */
package com.melnozo.tooncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void splashHandsOverToTheCameraScreenAfterTwoSeconds() {
		// The paused looper's clock stands still during setup, so the splash posts its delay at
		// this time. Idling to start + 1999 ms stops one millisecond short of it.
		long start = SystemClock.uptimeMillis();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

		ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertFalse(intro.isFinishing());

		// One more millisecond reaches the two-second mark and runs the hand-over.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(ToonCamActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
