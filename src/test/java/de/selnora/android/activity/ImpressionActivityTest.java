/*
 * Tests the info screen opened for the "Impressum" category. The screen loads its page URL into
 * the WebView. One button empties the image tile cache held by CacheManager. The other resets the
 * search text, the settings flags and the server events, and then reopens the map with a "reset
 * map" marker. The test first creates state that each button must undo, then asserts that the
 * state is gone.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.TestSupport;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CacheManager;
import de.selnora.android.util.CommonUtils;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImpressionActivityTest {

	@Test
	public void showsThePageClearsTheImageCacheAndResetsTheApp() throws Exception {
		TestSupport.initApp();
		// The screen is selected by CATEGORY_ID, which TestSupport.categoryId looks up by the
		// category label.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImpressionActivity.class)
				.putExtra("CATEGORY_ID", TestSupport.categoryId("Impressum"));
		ImpressionActivity activity = Robolectric.buildActivity(ImpressionActivity.class, intent).setup().get();
		assertEquals("http://maps.example/info/impressum.html",
				shadowOf((WebView) activity.findViewById(R.id.wbvDefault)).getLastLoadedUrl());

		// Stores a one-byte tile under a fixed key and confirms that it is cached, so that the
		// clear button has something to remove.
		CacheManager.addTile(8, 5, 12f, "t", new ByteArrayInputStream(new byte[] { 1 }));
		assertTrue(CacheManager.hasTile(8, 5, 12f, "t"));
		activity.findViewById(R.id.btnClearImage).performClick();
		assertFalse(CacheManager.hasTile(8, 5, 12f, "t"));

		SharedSettings settings = SharedSettings.getInstance(activity);
		// The test changes the search text, disables setting 0 and queries server events before
		// the reset, so each value the reset restores differs from its default.
		settings.setSearch("Museum");
		CommonUtils.setSettingEnabled(activity, 0, false);
		new MapService(activity).GetServerEvents();
		activity.findViewById(R.id.btnReset).performClick();
		assertEquals("", settings.getSearch());
		assertTrue(CommonUtils.isSettingEnabled(activity, 0));
		// After the reset, a fresh MapService reports a non-empty server event list again.
		assertFalse(new MapService(activity).GetServerEvents().getServerEvents().isEmpty());
		// Besides restoring settings, the reset starts the map activity with the "reset map"
		// extra.
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(eContentMapsActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("reset map", map.getStringExtra("reset map"));
	}
}
