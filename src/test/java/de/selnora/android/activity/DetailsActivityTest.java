/*
 * Robolectric tests for the details screens. Each test builds DetailsActivity or
 * DetailsTabActivity from an intent that carries a PinData under "result object". It then checks
 * the texts, the web content and the photo shown, and the intents that the buttons or page radio
 * buttons start. Pins come from TestSupport.pin by content id. Results that arrive asynchronously,
 * such as the photo and the stored tour string, are awaited with TestSupport.idleUntil rather than
 * asserted at once.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.TestSupport;
import de.selnora.android.map.PinData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each screen starts from the same app state and the same pin
		// data.
		TestSupport.initApp();
	}

	/**
	 * Both screens read the pin from the "result object" extra; if that key does not match, no pin
	 * is shown and every assertion fails.
	 */
	private static Intent details(Class<?> screen, PinData pin) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("result object", pin);
	}

	@Test
	public void showsThePinAndOpensTheMapFromItsButtons() throws Exception {
		PinData pin = TestSupport.pin("G2");
		DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, details(DetailsActivity.class, pin)).setup().get();

		assertEquals("Restaurant Falkenstein", ((TextView) activity.findViewById(R.id.txvNameD)).getText().toString());
		assertEquals("Gastronomie", ((TextView) activity.findViewById(R.id.txvTypeD)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.txvDistanceD)).getText().toString().startsWith("Entfernung: "));
		// The details HTML is handed to the WebView as data rather than a URL, so the shadow's
		// last loadDataWithBaseURL data is checked.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.wbvDetails)).getLastLoadDataWithBaseURL().data.contains("Wild"));
		ImageView photo = activity.findViewById(R.id.imvPhotoD);
		// The photo loads asynchronously; the test passes only once the ImageView holds a
		// BitmapDrawable.
		TestSupport.idleUntil("photo", () -> photo.getDrawable() instanceof BitmapDrawable);

		// The destination button starts the map with the marker extra "destination" and the pin's
		// latitude as a string, unchanged from getLat.
		activity.findViewById(R.id.destinationBtn).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(eContentMapsActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("destination", map.getStringExtra("destination"));
		assertEquals(pin.getLat(), map.getStringExtra("latitude"));
		// The plain map button passes the pin's content id instead, here "G2".
		activity.findViewById(R.id.mapBtn).performClick();
		assertEquals("G2", shadowOf(activity).getNextStartedActivity().getStringExtra("contentId"));
	}

	@Test
	public void aTourPinStoresItsTour() throws Exception {
		// SharedSettings is a per-application instance, so the value the screen writes is visible
		// here. A tour pin ("T2") makes the screen store its tour, which is awaited by the tour
		// string's first coordinates.
		SharedSettings settings = SharedSettings.getInstance(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(DetailsActivity.class, details(DetailsActivity.class, TestSupport.pin("T2"))).setup();
		TestSupport.idleUntil("tour string", () -> settings.getCurrentTourString().startsWith("47.5600 10.5800"));
	}

	@Test
	public void pagesBecomeTabsWithTheDefaultPageFirstAndHomeGoesHome() throws Exception {
		DetailsTabActivity activity = Robolectric.buildActivity(DetailsTabActivity.class,
				details(DetailsTabActivity.class, TestSupport.pin("O1"))).setup().get();
		RadioGroup pages = activity.findViewById(R.id.radioGroupDetails);
		TabHost tabs = activity.getTabHost();

		// Pin "O1" yields three radio buttons; a tab spec tagged "Start" also exists.
		assertEquals(3, pages.getChildCount());
		assertNotNull(shadowOf(tabs).getSpecByTag("Start"));
		assertEquals("Webcam", ((RadioButton) pages.getChildAt(1)).getText().toString());
		// Radio button ids equal their child positions, so checked id 1 is the second button,
		// "Webcam", and the tab host shows that same tab first.
		assertEquals(1, pages.getCheckedRadioButtonId());
		assertEquals("Webcam", tabs.getCurrentTabTag());

		// Checking id 0 switches the tab host to tab 0 and leaves the activity running.
		pages.check(0);
		assertEquals(0, tabs.getCurrentTab());
		assertFalse(activity.isFinishing());
		// The third button is not a tab: checking it starts MainActivity.
		pages.check(2);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertNotNull(home);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}
}
