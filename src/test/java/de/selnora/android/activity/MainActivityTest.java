package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.ViewAnimator;

import de.selnora.android.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheHomeMenuFromNavigationConfig() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewAnimator animHome = activity.findViewById(R.id.animHome);
		long end = System.currentTimeMillis() + 20000;
		while (animHome.getDisplayedChild() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, animHome.getDisplayedChild());
		ListView home = activity.findViewById(R.id.lstHome);
		assertEquals(9, home.getAdapter().getCount());
		assertEquals("Karte", ((Map<?, ?>) home.getAdapter().getItem(0)).get("CATEGORY_LABEL"));
		assertTrue(((Map<?, ?>) home.getAdapter().getItem(0)).get("ACTION_NAME").toString().endsWith(".eContentMapsActivity"));
	}
}
