package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startInitialisesTheMapServiceAndShowsTheHomeMenu() throws Exception {
		TestSupport.startStub();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewAnimator animHome = activity.findViewById(R.id.animHome);
		TestSupport.idleUntil("home menu", () -> animHome.getDisplayedChild() == 1);
		TestSupport.idleUntil("feed loading", () -> EventLoadingStatus.isAllLoaded() && AppContext.poiCategories != null);

		assertNotNull(MapConfig.getCurrentConfig());
		assertEquals("Bergbahn", AppContext.poiCategories.get(13).getName());
		ListView home = activity.findViewById(R.id.lstHome);
		assertEquals(9, home.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) home.getAdapter().getItem(0);
		assertEquals("Karte", first.get("CATEGORY_LABEL"));
		assertTrue(first.get("ACTION_NAME").toString().endsWith(".eContentMapsActivity"));
	}
}
