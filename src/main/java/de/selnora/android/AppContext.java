package de.selnora.android;

import de.selnora.android.map.PoiCategory;

import java.util.List;

/**
 * Process-wide state shared by the map services.
 */
public class AppContext {

	/**
	 * The POI categories of the map service, in the order of their index (a category's id is
	 * its index); null until the event loading monitor has fetched them.
	 */
	public static List<PoiCategory> poiCategories = null;

	/**
	 * True while a lost session is being initialised again; see BaseResponseHandler.
	 */
	public static boolean isAutoLogin = false;

	/**
	 * Number of tile files in the tile cache.
	 */
	public static int cachedTileCount = 0;
}
