/*
 * Prepares and runs pin queries for the map by setting or clearing the server-side pin filter and
 * category exclusions, then fetching pins or pin data through MapService. Both public methods
 * follow the same steps. A set filter is sent as is. Otherwise the filter is reset and, unless the
 * ignore list holds "5", every known category not named in enableCategory is sent as excluded.
 * These setup commands are sent before the final fetch in the same method.
 */
package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.AppContext;
import de.selnora.android.IMapDefaults;
import de.selnora.android.MapDefaults;
import de.selnora.android.map.BoundData;
import de.selnora.android.map.IgnoreEntity;
import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MapPins;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.PoiCategory;
import de.selnora.android.map.TileData;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapInfoService {

	private Context context = null;

	public MapInfoService(Context context) {
		this.context = context;
	}
	
	private IMapDefaults getMapDefaults() {
		return MapDefaults.getInstance(context);
	}

	public PinDatas getPinData(double centerLat, double centerLon, float zoom, String filter, List<String> ignoreIDs, int index, int pageSize, String enableCategory) throws MapException {
		// The search area comes from the configured default centre and zoom, not from centerLat
		// and centerLon, which are only passed on to the nearness query.
		TileData tile = MapUtils.latLonToTile(getMapDefaults().getDefaultCenterLatitude(), getMapDefaults().getDefaultCenterLongitude(), getMapDefaults().getDefaultZoomLevel());

		// compute edges of the drawing-area based on center-tile
		int centralTileX = tile.getTileX();
		int centralTileY = tile.getTileY();
		// Corner tiles two steps from the centre span a 5×5 block: centre tile (100, 200) gives
		// tiles (98, 198) and (102, 202).
		BoundData boundMin = MapUtils.tileBounds(centralTileX-2, centralTileY-2, getMapDefaults().getDefaultZoomLevel());
		BoundData boundMax = MapUtils.tileBounds(centralTileX+2, centralTileY+2, getMapDefaults().getDefaultZoomLevel());

		// build pin-request bounds
		MapLatLong upperLeft = new MapLatLong(boundMin.getMaxLat(), boundMin.getMinLon());
		// Upper-left takes the first tile's max latitude and min longitude, and bottom-right takes
		// the second tile's min latitude and max longitude.
		MapLatLong bottomRight = new MapLatLong(boundMax.getMinLat(), boundMax.getMaxLon());
		List<MapLatLong> lls = new ArrayList<MapLatLong>();
		lls.add(upperLeft);
		lls.add(bottomRight);
		
		MapService mapService = new MapService(context);
		
		if (CommonUtils.isNotNull(filter)) {
			mapService.SetPinFilter(filter);
		} else {
			mapService.ResetPinFilter();
			// ignoreIDs must be non-null on this path; when it holds "5", no category exclusions
			// are sent.
			if (!ignoreIDs.contains("5")) {
				if (AppContext.poiCategories != null && CommonUtils.isNotNull(enableCategory)) {
					StringBuilder sb = new StringBuilder();
					// Drops the last two characters before splitting, so "x,y, " becomes "x,y"; a
					// string shorter than two characters throws.
					String ecate = enableCategory.substring(0, enableCategory.length() - 2);
					String[] ecateArr = ecate.split(",");

					Iterator<PoiCategory> iter = AppContext.poiCategories.iterator();
					while (iter.hasNext()) {
						// A category is excluded unless its name exactly equals one of the enabled
						// entries.
						boolean ignore = true;
						PoiCategory pc = iter.next();
						for (String esc : ecateArr) {
							if (esc.equals(pc.getName())) {
								ignore = false;
							}
						}
						if (ignore) {
							sb.append(pc.getId()).append(";");
						}
					}
					// Excluded ids are joined with a trailing ";", as in "2;4;", and sent through
					// a separate MapService instance.
					MapService service = new MapService(context);
					service.SetIgnoreCategoryIndex(sb.toString());
				}
			}
		}
		
		return mapService.GetPinDataNearCoordinate(lls, centerLat, centerLon, index, pageSize, ignoreIDs);
	}
	
	public MapPins getPins(List<MapLatLong> points, int zoom, double centerLat, double centerLon, IgnoreEntity ignoreEntity) throws MapException {
		MapService mapService = new MapService(context);
		String        filter = ignoreEntity.getFilter();
		List<String> ignorePins = ignoreEntity.getIgnorePins();
		String enableCategory = ignoreEntity.getEnableCategory();
		
		// The literal "Beliebig" is handled like a null filter, and unlike getPinData a set filter
		// is sent only after a reset.
		if (filter != null && !"Beliebig".equals(filter)) {
			mapService.ResetPinFilter();
			mapService.SetPinFilter(filter);
		} else {
			mapService.ResetPinFilter();
			if (!ignorePins.contains("5")) {
				if (AppContext.poiCategories != null && CommonUtils.isNotNull(enableCategory)) {
					StringBuilder sb = new StringBuilder();
					String[] ecateArr = enableCategory.substring(0, enableCategory.length() - 2).split(",");

					Iterator<PoiCategory> iter = AppContext.poiCategories.iterator();
					while (iter.hasNext()) {
						boolean ignore = true;
						PoiCategory pc = iter.next();
						for (String esc : ecateArr) {
							if (esc.equals(pc.getName())) {
								ignore = false;
							}
						}
						if (ignore) {
							sb.append(pc.getId()).append(";");
						}
					}
					MapService service = new MapService(context);
					service.SetIgnoreCategoryIndex(sb.toString());
				}
			}
		}
		
		return mapService.getPins(points, zoom, ignorePins, centerLat, centerLon);
	}
}
