/*
 * Converts point lists to and from the service's compact text, converts degrees to and from Web
 * Mercator tile numbers, and formats titles, categories and distances for display. Encoding and
 * decoding are exact inverses for coordinates on the 1e-5 degree grid; finer digits are rounded
 * away.
 */
package de.selnora.android.util;

import android.text.Html;

import de.selnora.android.map.BoundData;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.TileData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map helpers: the service's point encoding, the tile grid (the one osmdroid's MapTile uses) and
 * the texts the lists show.
 */
public class MapUtils {

	/**
	 * Indexed by pin type id minus one: "1" is at 0 and "5" at 4.
	 */
	private static final String[] PIN_TYPE_NAMES = { "Unterkunft", "Veranstaltung", "Gastronomie", "Tour", "Sehenswürdigkeit" };

	/**
	 * Encodes points in the service's encodedBounds format: each coordinate in 1e-5 degrees as the
	 * difference to the previous one, written in 5-bit groups as the characters 63 to 126. The
	 * result holds no comma, so several can be joined with commas.
	 */
	public static String encodeBounds(List<MapLatLong> points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0;
		long lastLon = 0;
		for (MapLatLong point : points) {
			// Rounds to 1e-5 degrees: 47.123456 becomes 4712346, which decodes back as 47.12346.
			long lat = Math.round(point.getLatitude() * 1e5);
			long lon = Math.round(point.getLongitude() * 1e5);
			encodeValue(lat - lastLat, sb);
			encodeValue(lon - lastLon, sb);
			lastLat = lat;
			lastLon = lon;
		}
		return sb.toString();
	}

	private static void encodeValue(long value, StringBuilder sb) {
		// Moves the sign into bit 0: -1 becomes 1, 17 becomes 34, and 0 stays 0.
		long v = value < 0 ? ~(value << 1) : value << 1;
		// Writes the low 5 bits first, each group with 0x20 set while more groups follow, plus 63:
		// 34 gives 97 and then 64.
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	/**
	 * Decodes one encodedBounds string into its points.
	 */
	public static List<MapLatLong> decodeBounds(String encoded) {
		List<MapLatLong> points = new ArrayList<MapLatLong>();
		int[] index = { 0 };
		long lat = 0;
		long lon = 0;
		// Each round reads a latitude difference and then a longitude difference and adds each to
		// its running sum.
		while (index[0] < encoded.length()) {
			lat += decodeValue(encoded, index);
			lon += decodeValue(encoded, index);
			points.add(new MapLatLong(lat / 1e5, lon / 1e5));
		}
		return points;
	}

	private static long decodeValue(String encoded, int[] index) {
		long result = 0;
		int shift = 0;
		int b;
		do {
			b = encoded.charAt(index[0]++) - 63;
			result |= (long) (b & 0x1f) << shift;
			shift += 5;
		} while (b >= 0x20);
		// Undoes the sign step: odd 1 gives -1, and even 34 gives 17.
		return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
	}

	/**
	 * The title as plain text: HTML entities resolved, surrounding blanks dropped.
	 */
	public static String formatTitle(String title) {
		if (title == null) {
			return "";
		}
		return Html.fromHtml(title).toString().trim();
	}

	/**
	 * The name of a pin type id ("1" hotel to "5" POI); any other category is shown as it is.
	 */
	public static String formatCategory(String category) {
		try {
			// An out-of-range, non-numeric or null category throws and is caught, so "6" or "abc"
			// come back unchanged.
			return PIN_TYPE_NAMES[Integer.parseInt(category.trim()) - 1];
		} catch (RuntimeException e) {
			return category;
		}
	}

	/**
	 * A distance in kilometres as the service sends it ("0.85", "12.345") as "850 m" or
	 * "12,3 km"; text that is no number is shown as it is.
	 */
	public static String formatDistance(String distance) {
		try {
			double km = Double.parseDouble(distance.trim());
			if (km < 1) {
				return Math.round(km * 1000) + " m";
			}
			// Locale.GERMANY gives a decimal comma; below 1 km the metres are rounded to a whole
			// number.
			return String.format(Locale.GERMANY, "%.1f km", km);
		} catch (RuntimeException e) {
			return distance;
		}
	}

	/**
	 * The tile that holds a point at a zoom level (the fraction of the zoom is dropped).
	 */
	public static TileData latLonToTile(double latitude, double longitude, float zoom) {
		int z = (int) zoom;
		double n = Math.pow(2, z);
		double latRad = Math.toRadians(latitude);
		// Example: zoom 1, latitude 0, longitude 0 gives n 2, x 1 and y 1, the south-east quarter,
		// because floor puts the centre there.
		int x = (int) Math.floor((longitude + 180) / 360 * n);
		int y = (int) Math.floor((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * n);
		return new TileData(x, y, z);
	}

	/**
	 * The latitude and longitude range of a tile.
	 */
	public static BoundData tileBounds(int tileX, int tileY, float zoom) {
		double n = Math.pow(2, (int) zoom);
		// y grows southward, so the southern edge comes from tileY+1: at zoom 1, tile 1,1 spans
		// latitude about -85.05 to 0 and longitude 0 to 180.
		return new BoundData(tileLatitude(tileY + 1, n), tileLatitude(tileY, n), tileX / n * 360 - 180, (tileX + 1) / n * 360 - 180);
	}

	private static double tileLatitude(int tileY, double n) {
		// Inverse Mercator of the tile's top edge; tileY 0 gives about 85.05, the northern limit
		// of the grid.
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * tileY / n))));
	}
}
