package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.TestSupport;
import de.selnora.android.map.PinData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultListActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.initApp();
	}

	private ResultListActivity open(Intent intent) {
		return Robolectric.buildActivity(ResultListActivity.class, intent).setup().get();
	}

	private Intent entry(String label) {
		return new Intent(RuntimeEnvironment.getApplication(), ResultListActivity.class)
				.putExtra("CATEGORY_ID", TestSupport.categoryId(label));
	}

	/** Opens the list of a menu entry and waits until its first page shows. */
	private ResultListActivity openList(String label) throws InterruptedException {
		ResultListActivity activity = open(entry(label));
		View listLayout = activity.findViewById(R.id.listLayout);
		TestSupport.idleUntil(label + " list", () -> listLayout.getVisibility() == View.VISIBLE);
		return activity;
	}

	@Test
	public void listsTheEntrysPinsFivePerPageAndLoadsMore() throws Exception {
		ResultListActivity activity = openList("Sehenswürdigkeiten");
		ListView list = activity.findViewById(R.id.lsvResult);
		assertEquals(5 + 1, list.getAdapter().getCount());
		TextView more = activity.findViewById(R.id.btnMore);
		assertEquals("2 weitere", more.getText().toString());
		PinData nearest = (PinData) ((Map<?, ?>) list.getAdapter().getItem(0)).get("result object");
		assertEquals("5", nearest.getCategory());

		list.performItemClick(null, 5, 0);
		assertNull("the footer row opens nothing", shadowOf(activity).getNextStartedActivity());

		more.performClick();
		TestSupport.awaitMessage(activity, AppConstants.END);
		assertEquals("the page reaches the list on the main thread", 5 + 1, list.getAdapter().getCount());
		TestSupport.idleUntil("second page", () -> list.getAdapter().getCount() == 7);
		assertEquals(0, list.getFooterViewsCount());

		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		ImageView photo = list.getChildAt(0).findViewById(R.id.imvPhoto);
		TestSupport.idleUntil("row image", () -> photo.getDrawable() instanceof BitmapDrawable);

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsTabActivity.class.getName(), details.getComponent().getClassName());
		assertNotNull(details.getSerializableExtra("result object"));
	}

	@Test
	public void entryFilterAndEnabledTypesNarrowTheList() throws Exception {
		ResultListActivity activity = openList("Bergbahnen");
		ListView list = activity.findViewById(R.id.lsvResult);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Breitenbergbahn", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));

		ResultListActivity hotels = openList("Unterkünfte");
		assertEquals(4, ((ListView) hotels.findViewById(R.id.lsvResult)).getAdapter().getCount());
	}

	@Test
	public void aFilterWithoutMatchShowsTheNoResultView() throws Exception {
		ResultListActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ResultListActivity.class)
				.putExtra("categoryFilter", "Seilbahnmuseum"));
		View noResult = activity.findViewById(R.id.noResultList);
		TestSupport.idleUntil("no-result view", () -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.listLayout).getVisibility());
	}
}
