/*
 * Tests that the road button of the style chooser ends the screen with RESULT_OK and the style
 * code "r" in the "map style" extra; this is the result that the map screen reads when it is back
 * on top.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import de.selnora.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapStyleActivityTest {

	@Test
	public void aButtonReturnsItsStyleCode() {
		MapStyleActivity activity = Robolectric.buildActivity(MapStyleActivity.class).setup().get();
		// A single click must set the result and finish the activity, since the map screen reacts
		// only after the chooser has closed.
		activity.findViewById(R.id.btnRoad).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("r", shadowOf(activity).getResultIntent().getStringExtra("map style"));
		assertTrue(activity.isFinishing());
	}
}
