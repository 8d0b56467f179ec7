package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.selnora.android.R;
import de.selnora.android.TestSupport;
import de.selnora.android.map.ClusterDataSource;
import de.selnora.android.map.MapLatLong;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinListActivityTest {

	@Test
	public void listsTheClusterPinsPagedAndOpensDetails() throws Exception {
		TestSupport.initApp();
		ClusterDataSource cluster = new ClusterDataSource(Arrays.asList(new MapLatLong(47.58, 10.55), new MapLatLong(47.57, 10.57)),
				Arrays.asList("1", "2"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinListActivity.class).putExtra("cluster data source", cluster);
		PinListActivity activity = Robolectric.buildActivity(PinListActivity.class, intent).setup().get();
		View listLayout = activity.findViewById(R.id.listLayout);
		TestSupport.idleUntil("cluster list", () -> listLayout.getVisibility() == View.VISIBLE);

		ListView list = activity.findViewById(R.id.lsvResult);
		assertEquals(5 + 1, list.getAdapter().getCount());
		TextView more = activity.findViewById(R.id.btnMore);
		assertEquals("3 weitere", more.getText().toString());
		more.performClick();
		TestSupport.idleUntil("second page", () -> list.getAdapter().getCount() == 8);

		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertNotNull(details.getSerializableExtra("result object"));
	}
}
