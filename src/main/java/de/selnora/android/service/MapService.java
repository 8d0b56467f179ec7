/*
 * Wraps each map server command in a method that builds a string parameter map, runs it through a
 * new MapMobileConnector and casts the result to the expected type. No state is kept between calls
 * apart from the context, so each call creates its own connector. Commands without arguments pass
 * null instead of a map, and setter commands such as filters and category exclusions discard the
 * connector result. If the result has a different type than the cast expects, the call fails with
 * ClassCastException.
 */
package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.MapConstants;
import de.selnora.android.R;
import de.selnora.android.map.GeoSearchResult;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MapPins;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.PoiCategories;
import de.selnora.android.map.ServerEvents;
import de.selnora.android.net.MapMobileConnector;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;

public class MapService {
	
	private Context context = null;

	public MapService(Context context) {
		this.context = context;
	}
	
	public PoiCategories GetPoiCategories() throws MapException {
		return (PoiCategories) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_GETPOICATEGORIES, null);
	}
	
	public ServerEvents GetServerEvents() throws MapException {
		return (ServerEvents) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_SERVEREVENTS, null);
	}

	/**
	 * Each ignore id gets a trailing ";", so ["3", "7"] becomes "3;7;", and an empty list sends an
	 * empty string.
	 */
	public MapPins getPins(List<MapLatLong> points, int zoom, List<String> ignorePins, double centerLat, double centerLon) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("encodedBounds", MapUtils.encodeBounds(points));
		params.put("zoomLevel", String.valueOf(zoom));
		
		int ignorePinsCount = ignorePins.size();
		
		StringBuilder sb = new StringBuilder();
		for (int i=0; i < ignorePinsCount; i++) {
			sb.append(ignorePins.get(i));
			sb.append(";");
		}
		
		params.put("ignorePinIDs", sb.toString());
		params.put("centerLatitude", String.valueOf(centerLat));
		params.put("centerLongitude", String.valueOf(centerLon));
		
		return (MapPins) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_GETPINS, params);
	}
	
	public PinDatas GetPinData(List<MapLatLong> points, int index, int pageSize, List<String> ignorePins) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("encodedBounds", MapUtils.encodeBounds(points));
		// The index sent is the page number times MapConstants.pinDataPageSize, not times
		// pageSize: index 2 becomes 2 × pinDataPageSize.
		params.put("index", String.valueOf(index*MapConstants.pinDataPageSize));
		params.put("pageSize", String.valueOf(pageSize));
		
		int ignorePinsCount = ignorePins.size();
		
		StringBuilder sb = new StringBuilder();
		// Unlike the other pin queries, this joins ids without a trailing separator, so ["3", "7"]
		// becomes "3;7".
		for (int i=0; i < ignorePinsCount-1; i++) {
			sb.append(ignorePins.get(i));
			sb.append(";");
		}
		// The last id is appended separately, so an empty list sends an empty string and does not
		// read index -1.
		if (ignorePinsCount > 0) {
			sb.append(ignorePins.get(ignorePinsCount-1));
		
			params.put("ignorePinIDs", sb.toString());
		} else {
			params.put("ignorePinIDs", "");
		}
		
		return (PinDatas) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_GETPINDATA, params);
	}
	
	/**
	 * Sends the reference point along with the bounds, and encodes ids with a trailing ";" as
	 * getPins does.
	 */
	public PinDatas GetPinDataNearCoordinate(List<MapLatLong> points, double latitude, double longitude, int index,  int pageSize, List<String> ignorePins) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("encodedBounds", MapUtils.encodeBounds(points));
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		
		// Uses the same page-number scaling as GetPinData.
		params.put("index", String.valueOf(index*MapConstants.pinDataPageSize));
		params.put("pageSize", String.valueOf(pageSize));
		
		int ignorePinsCount = ignorePins.size();
		
		StringBuilder sb = new StringBuilder("");
		for (int i=0; i < ignorePinsCount; i++) {
			sb.append(ignorePins.get(i));
			sb.append(";");
		}
		params.put("ignorePinIDs", sb.toString());
		
		return (PinDatas) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_GETPINDATANEAR, params);
	}
	
	/**
	 * The filter text is sent unchanged, and a null filter is stored in the map as a null value.
	 */
	public void SetPinFilter(String filter) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("filter", filter);
		new MapMobileConnector(context).execute(MapConstants.MAP_CMD_SETPINFILTER, params);
	}
	
	public void ResetPinFilter() throws MapException {
		new MapMobileConnector(context).execute(MapConstants.MAP_CMD_RESETFILTER, null);
	}
	
	public String GetTourString(String tourId) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tourId", tourId);
		return (String) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_GETTOURSTR, params);
	}
	
	public GeoSearchResult GeoSearch(String search) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("search", search);
		return (GeoSearchResult) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_GEOSEARCH, params);
	}
	
	public void SetIgnoreCategoryIndex(String index) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", index);
		new MapMobileConnector(context).execute(MapConstants.MAP_CMD_IGNORECATE, params);
	}
	
	/**
	 * The unchecked cast assumes the connector returns a list of GeoPoint for this command, and
	 * element types are only checked when a point is read.
	 */
	public List<GeoPoint> CalculateRoute(String providerId, double startLat, double startLon, double endLat, double endLon) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("providerId", providerId);
		params.put("startLatitude", String.valueOf(startLat));
		params.put("startLongitude", String.valueOf(startLon));
		params.put("destLatitude", String.valueOf(endLat));
		params.put("destLongitude", String.valueOf(endLon));
		
		return (List<GeoPoint>) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_CALCROUTE, params);
	}
	
	public ServerEvents LoadAll() throws MapException {
		return (ServerEvents) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_LOADALL, null);
	}
	
	/**
	 * The from and until strings are passed through without any parsing or validation here.
	 */
	public void LoadEventsInDateRange(String from, String until) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		params.put("until", until);
		
		new MapMobileConnector(context).execute(MapConstants.MAP_CMD_LOADALLEVENTSINDATERANGE, params);
	}
	
	public void LoadAllInDateRange(String from, String until, String flags) throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		params.put("until", until);
		// The flags are forwarded unchanged alongside the date range.
		params.put("flags", flags);
		
		new MapMobileConnector(context).execute(MapConstants.MAP_CMD_LOADALLINDATERANGE, params);
	}

	public MapConfig InitConfig() throws MapException {
		Map<String, String> params = new HashMap<String, String>();
		// The experience name comes from the app's string resources, and the language is the fixed
		// default in MapConstants.
		params.put("experience", context.getString(R.string.experience));
		
		params.put("language", MapConstants.defaultLanguage);
		
		MapConfig mapConfig = (MapConfig) new MapMobileConnector(context).execute(MapConstants.MAP_CMD_CONFIG, params);
		// The config is saved through CommonUtils before it is returned, so a failing command
		// throws before anything is saved.
		CommonUtils.saveMapConfig(context, mapConfig);
		
		return mapConfig;
	}
}
