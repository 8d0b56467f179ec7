package de.selnora.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.selnora.android.map.BoundData;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.TileData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

	@Test
	public void encodedBoundsGoBothWays() {
		List<MapLatLong> points = Arrays.asList(new MapLatLong(38.5, -120.2), new MapLatLong(40.7, -120.95),
				new MapLatLong(43.252, -126.453));
		String encoded = MapUtils.encodeBounds(points);
		assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", encoded);
		List<MapLatLong> decoded = MapUtils.decodeBounds(encoded);
		assertEquals(3, decoded.size());
		assertEquals(43.252, decoded.get(2).getLatitude(), 1e-9);
		assertEquals(-126.453, decoded.get(2).getLongitude(), 1e-9);
		assertEquals(0, MapUtils.decodeBounds("").size());
	}

	@Test
	public void tileGridHoldsThePoint() {
		TileData tile = MapUtils.latLonToTile(47.573341, 10.559664, 8.6f);
		assertEquals(135, tile.getTileX());
		assertEquals(89, tile.getTileY());
		BoundData bounds = MapUtils.tileBounds(tile.getTileX(), tile.getTileY(), 8);
		assertTrue(bounds.getMinLat() < 47.573341 && 47.573341 < bounds.getMaxLat());
		assertTrue(bounds.getMinLon() < 10.559664 && 10.559664 < bounds.getMaxLon());
		assertEquals(bounds.getMinLat(), MapUtils.tileBounds(135, 90, 8).getMaxLat(), 1e-9);
	}

	@Test
	public void listTextsOfTitleTypeAndDistance() {
		assertEquals("Café & Bar", MapUtils.formatTitle(" Café &amp; Bar "));
		assertEquals("Gastronomie", MapUtils.formatCategory("3"));
		assertEquals("Wellness", MapUtils.formatCategory("Wellness"));
		assertEquals("850 m", MapUtils.formatDistance("0.85"));
		assertEquals("12,3 km", MapUtils.formatDistance("12.345"));
		assertEquals("nah", MapUtils.formatDistance("nah"));
	}
}
