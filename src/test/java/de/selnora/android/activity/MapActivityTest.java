/*
 * Robolectric tests for the map screen, eContentMapsActivity, built on an osmdroid MapView. They
 * open the map with different intent extras (map button, start, destination, plain) and check the
 * zoom, centre, tile URLs, pin clusters, routes, location search, map style switching and the tour
 * drawn on resume. Overlays are found by type on the MapView. Anything loaded in the background is
 * awaited with TestSupport.idleUntil. State passes between screens through SharedSettings, and
 * some tests pause and resume an activity so that it rereads that state.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import de.selnora.android.MapConstants;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.TestSupport;
import de.selnora.android.map.ClusterDataSource;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.PinData;
import de.selnora.android.map.monitor.PinsItemizedOverlay;
import de.selnora.android.map.monitor.RouteOverlay;
import de.selnora.android.map.monitor.TourOverlay;
import de.selnora.android.map.overlay.PinOverlayItem;
import de.selnora.android.map.tile.eContentMapsOnlineTileSource;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() throws Exception {
		// as on a device: osmdroid keeps the tiles it fetches on external storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs after the storage state is set, so that the app starts with external storage
		// mounted.
		TestSupport.initApp();
	}

	/**
	 * Returns the first overlay of the given type in the map's overlay list, or fails with an
	 * AssertionError naming the type.
	 */
	private static <T extends Overlay> T overlay(MapView map, Class<T> type) {
		for (Overlay overlay : map.getOverlays()) {
			if (type.isInstance(overlay)) {
				return type.cast(overlay);
			}
		}
		throw new AssertionError(type.getName());
	}

	@Test
	public void mapButtonShowsThePinsPlaceWithTheServicesTilesAndPins() throws Exception {
		// A "map button" start centres on the pin's coordinates and passes the pin's content id
		// along.
		PinData museum = TestSupport.pin("O4");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), eContentMapsActivity.class).putExtra("map button", "map button")
				.putExtra("latitude", museum.getLat()).putExtra("longitude", museum.getLon()).putExtra("contentId", "O4");
		eContentMapsActivity activity = Robolectric.buildActivity(eContentMapsActivity.class, intent).setup().get();
		MapView map = activity.findViewById(R.id.eContentMapsView);

		// The map uses MapConstants.buildingZoomLevel, cast to int because MapView zoom levels are
		// whole numbers.
		assertEquals((int) MapConstants.buildingZoomLevel, map.getZoomLevel());
		// Centre coordinates come in E6 units, so they are divided by 1e6; the tolerance is a
		// thousandth of a degree.
		assertEquals(47.5745, map.getMapCenter().getLatitudeE6() / 1e6, 1e-3);
		assertEquals(10.5575, map.getMapCenter().getLongitudeE6() / 1e6, 1e-3);
		eContentMapsOnlineTileSource tiles = (eContentMapsOnlineTileSource) map.getTileProvider().getTileSource();
		MapTile centre = new MapTile(15, 17345, 11448);
		// Tile URLs come from the app's own tile source and carry the current style code, here
		// "t".
		assertTrue(tiles.getTileURLString(centre).startsWith("http://maps.example/WmsGateway.ashx?MapStyle=t&"));
		// Tiles are fetched in the background; getMapTile returns null until this one has arrived.
		TestSupport.idleUntil("centre tile", () -> map.getTileProvider().getMapTile(centre) != null);
		PinsItemizedOverlay pins = overlay(map, PinsItemizedOverlay.class);
		TestSupport.idleUntil("pins", () -> pins.size() > 0);
	}

	private eContentMapsActivity open(Intent intent) {
		return Robolectric.buildActivity(eContentMapsActivity.class, intent).setup().get();
	}

	private static Intent map() {
		return new Intent(RuntimeEnvironment.getApplication(), eContentMapsActivity.class);
	}

	/**
	 * Waits until the pin overlay holds exactly one item and returns it as a cluster; tests that
	 * use it rely on their view showing a single cluster.
	 */
	private static PinOverlayItem cluster(MapView map) throws Exception {
		PinsItemizedOverlay pins = overlay(map, PinsItemizedOverlay.class);
		TestSupport.idleUntil("pins", () -> pins.size() == 1);
		return (PinOverlayItem) pins.getOverlayItems().get(0);
	}

	@Test
	public void tappingAClusterListsItsPins() throws Exception {
		eContentMapsActivity activity = open(map());
		MapView map = activity.findViewById(R.id.eContentMapsView);
		PinOverlayItem cluster = cluster(map);

		// drawing places the markers, which the tap is tested against; the cluster sits at the centre
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// onSingleTapUp returns true only if the tap hits a marker; for a cluster, it starts
		// PinListActivity with the cluster's points.
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 16, 0);
		assertTrue(overlay(map, PinsItemizedOverlay.class).onSingleTapUp(tap, map));
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(PinListActivity.class.getName(), list.getComponent().getClassName());
		// The points travel as a Serializable ClusterDataSource; the second point's longitude
		// matches the second bound of the tapped cluster, 10.59.
		ClusterDataSource source = (ClusterDataSource) list.getSerializableExtra("cluster data source");
		assertEquals(cluster.getBounds().get(1).getLongitude(), source.getPoints().get(1).getLongitude(), 1e-9);
		assertEquals(10.59, source.getPoints().get(1).getLongitude(), 1e-9);
	}

	@Test
	public void settingsLeaveTheirPinTypesAndCategoriesOutOfGetPins() throws Exception {
		eContentMapsActivity activity = open(map());
		MapView map = activity.findViewById(R.id.eContentMapsView);
		// With all settings enabled, the cluster's first bound has latitude 47.59.
		assertEquals(47.59, cluster(map).getBounds().get(0).getLatitude(), 1e-9);

		// The settings button opens an AlertDialog; unchecking two boxes and pressing the positive
		// button reloads the pins.
		activity.findViewById(R.id.settingBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.ckbTour)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.ckbAttractions)).setChecked(false);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The overlay is looked up again on each poll, and the wait ends once the single cluster's
		// first bound latitude has dropped below 47.589.
		TestSupport.idleUntil("pins without tours and sights", () -> {
			PinsItemizedOverlay pins = overlay(map, PinsItemizedOverlay.class);
			return pins.size() == 1 && ((PinOverlayItem) pins.getOverlayItems().get(0)).getBounds().get(0).getLatitude() < 47.589;
		});
		List<MapLatLong> bounds = cluster(map).getBounds();
		assertEquals(47.588, bounds.get(0).getLatitude(), 1e-9);
		assertEquals(10.5702, bounds.get(1).getLongitude(), 1e-9);
		// After the change, the ignore list read back through CommonUtils holds exactly the id
		// "4".
		assertEquals(Arrays.asList("4"), CommonUtils.getIgnoreList(activity));
	}

	@Test
	public void routeRunsBetweenTheStartAndTheDestinationPin() throws Exception {
		PinData start = TestSupport.pin("G2");
		eContentMapsActivity activity = open(map().putExtra("start", "start").putExtra("latitude", start.getLat())
				.putExtra("longitude", start.getLon()));
		MapView map = activity.findViewById(R.id.eContentMapsView);
		// The map is recentred before the destination button is pressed; the test then expects a
		// route of 11 points.
		map.getController().setCenter(new GeoPoint(47.5820, 10.5430));
		activity.findViewById(R.id.imvDestination).performClick();
		RouteOverlay route = overlay(map, RouteOverlay.class);
		TestSupport.idleUntil("route", () -> route.getNumberOfPoints() == 11);
	}

	/**
	 * Runs a real DetailsActivity for the pin and clicks one of its buttons, returning the map
	 * intent it starts, so the map receives exactly the extras the details screen builds.
	 */
	private static Intent fromDetails(PinData pin, int buttonId) {
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("result object", pin)).setup().get();
		details.findViewById(buttonId).performClick();
		return shadowOf(details).getNextStartedActivity();
	}

	@Test
	public void startAndDestinationFromTwoDetailScreensGiveTheRoute() throws Exception {
		// The first map is kept as a controller so that it can be paused and resumed later.
		ActivityController<eContentMapsActivity> first = Robolectric.buildActivity(eContentMapsActivity.class,
				fromDetails(TestSupport.pin("G2"), R.id.startBtn)).setup();
		eContentMapsActivity second = open(fromDetails(TestSupport.pin("H1"), R.id.destinationBtn));
		RouteOverlay route = overlay(second.findViewById(R.id.eContentMapsView), RouteOverlay.class);
		TestSupport.idleUntil("route", () -> route.getNumberOfPoints() == 11);

		// back on the first map
		first.pause().resume();
		// Only after pause and resume does the first map show the route that was completed on the
		// second map.
		RouteOverlay firstRoute = overlay(first.get().findViewById(R.id.eContentMapsView), RouteOverlay.class);
		TestSupport.idleUntil("route on the first map", () -> firstRoute.getNumberOfPoints() == 11);
	}

	@Test
	public void locationSearchCentresOnThePlaceOrSaysNothingWasFound() throws Exception {
		eContentMapsActivity activity = open(map());
		MapView map = activity.findViewById(R.id.eContentMapsView);
		activity.findViewById(R.id.locationBtn).performClick();
		EditText search = activity.findViewById(R.id.searchEdit);
		search.setText("füssen");
		activity.findViewById(R.id.actionBtn).performClick();
		// A found place sets the zoom to defaultGEOSearchZoomLevel; the wait ends there, and the
		// centre longitude is then about 10.70.
		TestSupport.idleUntil("search result", () -> map.getZoomLevel() == (int) MapConstants.defaultGEOSearchZoomLevel);
		assertEquals(10.70, map.getMapCenter().getLongitudeE6() / 1e6, 1e-3);

		search.setText("Atlantis");
		activity.findViewById(R.id.actionBtn).performClick();
		// An unknown place leaves the map as it is and shows an AlertDialog with
		// MESSAGE_NO_RESULT.
		TestSupport.idleUntil("no result", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(activity.getString(R.string.MESSAGE_NO_RESULT),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void styleFromMapStyleActivitySwitchesTheTiles() throws Exception {
		eContentMapsActivity activity = open(map().putExtra("map button", "map button").putExtra("latitude", "47.5745")
				.putExtra("longitude", "10.5575"));
		MapView map = activity.findViewById(R.id.eContentMapsView);
		MapTile centre = new MapTile(15, 17345, 11448);
		// Waits for the topographic tile first, so that the later wait proves the tile was
		// reloaded after the style changed.
		TestSupport.idleUntil("topographic centre tile", () -> map.getTileProvider().getMapTile(centre) != null);
		activity.findViewById(R.id.mapstyleBtn).performClick();
		// The style button starts MapStyleActivity for a result; receiveResult then delivers "r"
		// as if the user had picked it there.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MapStyleActivity.class.getName(), chooser.getComponent().getClassName());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("map style", "r"));

		// The chosen style is stored in SharedSettings, applied to the tile URLs, and caps the
		// zoom at maxZoomLevelMapStyleRoad.
		assertEquals("r", SharedSettings.getInstance(activity).getMapStyle());
		eContentMapsOnlineTileSource tiles = (eContentMapsOnlineTileSource) map.getTileProvider().getTileSource();
		assertTrue(tiles.getTileURLString(new MapTile(15, 17345, 11336)).contains("MapStyle=r&"));
		assertEquals((int) MapConstants.maxZoomLevelMapStyleRoad, map.getMaxZoomLevel());
		// the stand-in's road colour, darker on this tile, not the topographic one
		TestSupport.idleUntil("road centre tile", () -> map.getTileProvider().getMapTile(centre) != null);
		// The pixel at the centre of the tile bitmap must match the expected red and blue values
		// within 6.
		int pixel = ((BitmapDrawable) map.getTileProvider().getMapTile(centre)).getBitmap().getPixel(128, 128);
		assertEquals(164, Color.red(pixel), 6);
		assertEquals(157, Color.blue(pixel), 6);
	}

	@Test
	public void aNewTourIsDrawnAndFittedOnResume() throws Exception {
		// The controller is kept so that the activity can be paused and resumed after the tour has
		// been stored.
		ActivityController<eContentMapsActivity> controller = Robolectric.buildActivity(eContentMapsActivity.class, map()).setup();
		MapView map = controller.get().findViewById(R.id.eContentMapsView);
		TourOverlay tour = overlay(map, TourOverlay.class);
		SharedSettings settings = SharedSettings.getInstance(controller.get());
		// The tour string for "T1" is written while the map is running; the map reads it on
		// resume, drawing 6 points and fitting the view to the tour at a zoom above 8.
		settings.setCurrentTourString(new MapService(controller.get()).GetTourString("T1"));
		controller.pause().resume();

		assertEquals(6, tour.getNumberOfPoints());
		assertTrue(map.getZoomLevel() > 8);
		assertEquals(47.5745, map.getMapCenter().getLatitudeE6() / 1e6, 2e-3);
	}
}
