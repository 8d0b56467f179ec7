/*
 * Tests the options menus. The start screen shows four entries. Other screens, such as the photo
 * gallery, show five default entries, which start home, the map, the result list or the map
 * search. The helper select builds a RoboMenu through the activity's own onCreateOptionsMenu,
 * picks the item by its title and returns whatever intent the selection started.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import de.selnora.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * Builds a fresh menu on each call, selects the first item with a matching title and returns
	 * the next started intent, which is null when the selection starts nothing; a missing title
	 * fails with an AssertionError.
	 */
	private static Intent select(Activity activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				activity.onOptionsItemSelected(item);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void screensRunTheActionsOfTheirSectionOrTheDefaults() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Four items; the fourth has order 3 and the gallery title from the string resources.
		assertEquals(4, menu.size());
		assertEquals(3, menu.getItem(3).getOrder());
		assertEquals(main.getString(R.string.menu_galerie), menu.getItem(3).getTitle().toString());
		// The gallery entry starts an implicit intent by action name, which the package manager
		// resolves to PhotoGalleryActivity.
		Intent gallery = select(main, "Galerie");
		assertEquals("de.selnora.android.pfronten.PhotoGalleryActivity", gallery.getAction());
		assertEquals(PhotoGalleryActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(gallery, 0).activityInfo.name);

		PhotoGalleryActivity screen = Robolectric.buildActivity(PhotoGalleryActivity.class).setup().get();
		Menu defaults = new RoboMenu(screen);
		screen.onCreateOptionsMenu(defaults);
		// The default menu has five items, and the last has order 5.
		assertEquals(5, defaults.size());
		assertEquals(5, defaults.getItem(4).getOrder());
		assertEquals(MainActivity.class.getName(), select(screen, "Start").getComponent().getClassName());
		assertEquals(eContentMapsActivity.class.getName(), select(screen, "Karte").getComponent().getClassName());
		assertEquals(ResultListActivity.class.getName(), select(screen, "Liste").getComponent().getClassName());
		// The search entry opens the map with a "map search" marker extra.
		assertEquals("map search", select(screen, "Suche").getStringExtra("map search"));
		// On the gallery screen, its own "Galerie" item starts no activity.
		assertNull(select(screen, "Galerie"));
	}
}
