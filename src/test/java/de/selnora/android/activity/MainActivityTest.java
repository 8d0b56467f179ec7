/*
 * Tests the start screen. After start-up, the ViewAnimator switches to child 1, the home menu. The
 * map configuration and POI categories are loaded from the service, and a network error dialog
 * appears when the service cannot be reached. Menu entries are maps with a CATEGORY_LABEL and an
 * ACTION_NAME. Clicking an entry starts an intent that the package manager must resolve to a
 * screen class. The helpers click and resolve find an entry by its label, click it, and map the
 * started intent to its activity class.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import de.selnora.android.AppContext;
import de.selnora.android.R;
import de.selnora.android.TestSupport;
import de.selnora.android.map.EventLoadingStatus;
import de.selnora.android.map.MapConfig;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startInitialisesTheMapServiceAndShowsTheHomeMenu() throws Exception {
		TestSupport.startStub();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewAnimator animHome = activity.findViewById(R.id.animHome);
		// Child 1 of animHome is the home menu; the test waits for it because start-up runs
		// asynchronously.
		TestSupport.idleUntil("home menu", () -> animHome.getDisplayedChild() == 1);
		// Waits for both all events loaded and the POI categories, since the assertions below read
		// them.
		TestSupport.idleUntil("feed loading", () -> EventLoadingStatus.isAllLoaded() && AppContext.poiCategories != null);

		assertNotNull(MapConfig.getCurrentConfig());
		assertEquals("Bergbahn", AppContext.poiCategories.get(13).getName());
		ListView home = activity.findViewById(R.id.lstHome);
		// Nine entries; the first is the map, addressed by an action name ending in
		// ".eContentMapsActivity" rather than by an explicit class.
		assertEquals(9, home.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) home.getAdapter().getItem(0);
		assertEquals("Karte", first.get("CATEGORY_LABEL"));
		assertTrue(first.get("ACTION_NAME").toString().endsWith(".eContentMapsActivity"));
	}

	@Test
	public void aStartWithoutServiceShowsTheNetworkErrorAndStillTheMenu() throws Exception {
		TestSupport.startStub();
		// Stopping right after starting leaves no reachable service for the activity's start-up;
		// the test then expects the network error dialog and still the menu.
		TestSupport.stopStub();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewAnimator animHome = activity.findViewById(R.id.animHome);
			TestSupport.idleUntil("home menu", () -> animHome.getDisplayedChild() == 1);
			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.MESSAGE_NETWORK_ERROR), shadowOf(alert).getMessage().toString());
		} finally {
			// Restarting in finally keeps the service running for the following tests even when an
			// assertion above fails.
			TestSupport.startStub();
		}
	}

	@Test
	public void menuEntriesOpenTheirScreensByActionName() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = main.findViewById(R.id.lstHome);
		Intent hotels = click(main, home, "Unterkünfte");
		assertEquals(ResultListActivity.class.getName(), resolve(hotels));
		assertEquals(TestSupport.categoryId("Unterkünfte"), hotels.getIntExtra("CATEGORY_ID", -1));

		Intent discover = click(main, home, "Entdecken");
		assertEquals(SecondListActivity.class.getName(), resolve(discover));
		SecondListActivity second = Robolectric.buildActivity(SecondListActivity.class, discover).setup().get();
		assertEquals("Entdecken", second.getTitle().toString());
		ListView sub = second.findViewById(R.id.ListView_purchase);
		assertEquals(2, sub.getAdapter().getCount());
		// Without measure and layout, Robolectric has created no row views, so getChildAt(0) would
		// be null.
		sub.measure(0, 0);
		sub.layout(0, 0, 480, 800);
		assertNotNull(((ImageView) sub.getChildAt(0).findViewById(R.id.IconView_item)).getDrawable());
		Intent sights = click(second, sub, "Sehenswürdigkeiten");
		assertEquals(ResultListActivity.class.getName(), resolve(sights));

		// These entries only need to resolve to some activity; the label is used as the assertion
		// message when resolving gives null.
		for (String label : new String[] { "Karte", "Fotogalerie", "Veranstaltungskalender", "Impressum" }) {
			assertNotNull(label, resolve(click(main, home, label)));
		}
	}

	/**
	 * Finds the first entry whose CATEGORY_LABEL equals the label, clicks it and returns the
	 * intent it started, or null if it started none. An absent label fails with an AssertionError
	 * naming the label.
	 */
	private static Intent click(Activity activity, ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("CATEGORY_LABEL"))) {
				list.performItemClick(null, i, i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError(label);
	}

	/**
	 * Returns the class name of the activity that the package manager picks for the intent, or
	 * null when none matches; this also works for intents that only carry an action name.
	 */
	private static String resolve(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return info == null ? null : info.activityInfo.name;
	}
}
