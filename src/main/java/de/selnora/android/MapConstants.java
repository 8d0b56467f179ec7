/*
 * Collects map values shared by all apps: service URLs, map style codes, zoom limits, tile sizes,
 * web service command names and configuration keys. It extends AppConstants, so every AppConstants
 * field can also be reached through MapConstants. Nothing is computed at run time except the URL
 * concatenations, which are themselves constant expressions.
 */
package de.selnora.android;

/**
 * This class is for storing common map related values in one place which have
 * not to be specific to each different app
 */
public class MapConstants extends AppConstants {

	public static final String defaultLanguage = "de";
	public static final String baseUrl = "http://maps2.acmemaps.example";
	/**
	 * mapServiceUrl and tileServiceUrl are built from baseUrl, so changing baseUrl changes both of
	 * them.
	 */
	public static final String mapServiceUrl = MapConstants.baseUrl
			+ "/MapMobileService.asmx";
	public static final String tileServiceUrl = MapConstants.baseUrl
			+ "/WmsGateway.ashx";

	/**
	 * Map styles are single-letter codes, and the default is the same "t" as topo.
	 */
	public static final String DEFAULT_MAP_STYLE = "t";
	public static final String topo = "t";
	public static final String aerial = "a";
	public static final String road = "r";
	public static final String hybrid = "h";
	public static final int pinDataPageSize = 5;

	public static final float defaultGEOSearchZoomLevel = 12;
	public static final float buildingZoomLevel = 15;
	public static final float cityZoomLevel = 13;
	public static final float regionZoomLevel = 10;
	public static final float initialGpsZoomLevel = 12;
	public static final float minZoomLevel = 5;
	/**
	 * The maximum zoom depends on the style: 16 for topo, 18 for road and hybrid, and 25 for
	 * aerial. maxZoomLevel equals the largest of these, 25, and minZoomLevel is 5.
	 */
	public static final float maxZoomLevelMapStyleTopo = 16;
	public static final float maxZoomLevelMapStyleAerial = 25;
	public static final float maxZoomLevelMapStyleRoad = 18;
	public static final float maxZoomLevelMapStyleHybrid = 18;
	public static final float maxZoomLevel = 25;

	// Maximum number of cached tiles
	public static final int MAX_TILE_CACHE = 100;
	/**
	 * These tile fields are not final and can be reassigned. With the defaults, 3 by 5 tiles of
	 * 256 pixels span 768 by 1280 pixels.
	 */
	public static int TILE_WIDTH_COUNT = 3;
	public static int TILE_HEIGHT_COUNT = 5;
	public static int TILE_WIDTH = 256;
	public static int TILE_HEIGHT = 256;
	public static int TILE_PIXEL = 256;
	public static final long DEFAULT_UPDATE_PINS_DELAY = 500;
	/*
	 * WebService param
	 */
	public static final String MAP_CMD_SETPINFILTER = "SetPinFilter";
	public static final String MAP_CMD_LOADALL = "LoadAll";
	public static final String MAP_CMD_RESETFILTER = "ResetPinFilter";
	public static final String MAP_CMD_IGNORECATE = "SetIgnoreCategoryIndex";
	public static final String MAP_CMD_GETPINS = "GetPins";
	public static final String MAP_CMD_GETPOICATEGORIES = "GetPoiCategories";
	public static final String MAP_CMD_GETTOURSTR = "GetTourString";
	public static final String MAP_CMD_GETPINDATA = "GetPinData";
	public static final String MAP_CMD_GETPINDATANEAR = "GetPinDataNearCoordinate";
	public static final String MAP_CMD_GEOSEARCH = "GeoSearch";
	public static final String MAP_CMD_SERVEREVENTS = "GetServerEvents";
	public static final String MAP_CMD_LOADALLEVENTSINDATERANGE = "LoadAllEventsInDateRange";
	public static final String MAP_CMD_LOADALLINDATERANGE = "LoadAllInDateRange";
	public static final String MAP_CMD_CONFIG = "InitConfig";
	public static final String MAP_CMD_CALCROUTE = "CalculateRoute";

	public static final String MAP_PIN_ICON_PATH = "MapPinIconPath";
	public static final String MAP_INFO_URL = "MapInfoUrl";
	public static final String MAP_TILE_SERVICE_URL = "MapTileServiceUrl";
	/**
	 * MAP_WS_ENDPOINT is written out in full rather than built from baseUrl, so it does not change
	 * when baseUrl changes.
	 */
	public static final String MAP_WS_ENDPOINT = "http://maps2.acmemaps.example/MapMobileService.asmx/";

	/**
	 * These hide the inherited AppConstants fields of the same name. They hold the same strings,
	 * so both names give equal values.
	 */
	public static final String START_PIN = "start";
	public static final String DESTINATION_PIN = "destination";

}
