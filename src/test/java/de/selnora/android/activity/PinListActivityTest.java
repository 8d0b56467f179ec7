package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.TestSupport;
import de.selnora.android.map.ClusterDataSource;
import de.selnora.android.map.MapLatLong;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinListActivityTest {

	private PinListActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.initApp();
		ClusterDataSource cluster = new ClusterDataSource(Arrays.asList(new MapLatLong(47.58, 10.55), new MapLatLong(47.57, 10.57)),
				Arrays.asList("1", "2"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinListActivity.class).putExtra("cluster data source", cluster);
		activity = Robolectric.buildActivity(PinListActivity.class, intent).setup().get();
		View listLayout = activity.findViewById(R.id.listLayout);
		TestSupport.idleUntil("cluster list", () -> listLayout.getVisibility() == View.VISIBLE);
	}

	@Test
	public void listsTheClusterPinsPagedAndOpensDetails() throws Exception {
		ListView list = activity.findViewById(R.id.lsvResult);
		assertEquals(5 + 1, list.getAdapter().getCount());
		TextView more = activity.findViewById(R.id.btnMore);
		assertEquals("3 weitere", more.getText().toString());
		list.performItemClick(null, 5, 0);
		assertNull("the footer row opens nothing", shadowOf(activity).getNextStartedActivity());

		more.performClick();
		TestSupport.awaitMessage(activity, AppConstants.END);
		assertEquals("the page reaches the list on the main thread", 5 + 1, list.getAdapter().getCount());
		TestSupport.idleUntil("second page", () -> list.getAdapter().getCount() == 8);

		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertNotNull(details.getSerializableExtra("result object"));
	}

	@Test
	public void aPageThatFailsLeavesTheMoreButtonToTryAgain() throws Exception {
		TextView more = activity.findViewById(R.id.btnMore);
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.stopStub();
		try {
			more.performClick();
			TestSupport.idleUntil("the error message", () -> ShadowDialog.getLatestDialog() != loading);
			assertEquals(View.VISIBLE, more.getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.pbLoadingFooter).getVisibility());
		} finally {
			TestSupport.startStub();
		}
	}
}
