/*
 * Holds the shared constants for the map screens: preference keys, checkbox resource ids, string
 * keys for passing values, integer state and request codes, and a logging switch. Nothing is
 * computed here and no instances are needed, since every member is static. SETTING_KEY and
 * CHECKBOX_ID_GROUP both have 14 entries in the same order, so index 0 pairs "Hotel" with
 * R.id.ckbHotel and index 13 pairs "PublicBuilding" with R.id.ckbPublicBuilding. Adding, removing
 * or reordering an entry in one array means doing the same in the other.
 */
package de.selnora.android;

/**
 * CHECKBOX_ID_GROUP and MAX_CONNECTION are not final, so any code can reassign them at run time.
 * The final primitive and String fields are compile-time constants, which other classes copy in
 * when they are compiled.
 */
public class AppConstants {

	// use settings shared preferences as reference variables(should only contain true/false)
	public static final String[] SETTING_KEY = { "Hotel", "Restaurant", "Event",
			"Tours", "Attractions", "Ertainment", "Shopping", "Sports",
			"Health", "Practices", "NaturalInfo", "Mobile", "Interactive",
			"PublicBuilding" };
	// checkbox ids
	public static int[] CHECKBOX_ID_GROUP = { R.id.ckbHotel, R.id.ckbRest,
			R.id.ckbEvent, R.id.ckbTour, R.id.ckbAttractions,
			R.id.ckbentErtainment, R.id.ckbShopping, R.id.ckbSports,
			R.id.ckbHealth, R.id.ckbPractices, R.id.ckbNaturalInfo,
			R.id.ckbMobile, R.id.ckbInteractive, R.id.ckbPublicBuilding };

	// Maximum number of simultaneous connections
	public static int MAX_CONNECTION = 5;

	/**
	 * The key strings are matched by exact equality, so spelling, case and spaces, as in this one,
	 * must be the same wherever a value is stored and read.
	 */
	public static final String RESULT_OBJECT = "result object";

	/** body String parameter **/
	public static final String CATEGORY_ID = "CATEGORY_ID";
	public static final String ACTION_NAME = "ACTION_NAME";
	public static final String CATEGORY_LABEL = "CATEGORY_LABEL";
	public static final String CATEGORY_FILTER = "categoryFilter";
	public static final String CATEGORY_ICON = "icon";
	public static final String CATEGORY_KEY = "category";
	public static final String IGNORE_LIST = "IGNORE_LIST";
	public static final String PHOTO_GALLERY_INDEX = "photoGalleryIndex";
	public static final String CONTENT_ID = "contentId";
	public static final String URL = "url";

	/** pin params **/
	public static final String PIN_LATITUDE = "pin latitude";
	public static final String PIN_LONGITUDE = "pin longitude";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String START_PIN = "start";
	public static final String DESTINATION_PIN = "destination";
	// state for loading
	public static final int START = 0;
	public static final int END = 1;
	public static final int ERROR = 2;

	/**
	 * Load codes continue at 3 after START, END and ERROR (0 to 2), and the GPS codes sit at 7 to
	 * 9, so these three groups do not overlap.
	 */
	public static final int LOAD_START = 3;
	public static final int LOAD_END = 4;
	public static final int LOAD_ERROR = 5;
	// refresh result list
	public static final int REFRESH = 5;
	// state for gps
	public static final int GPS_START = 7;
	public static final int GPS_END = 8;
	public static final int GPS_ERROR = 9;

	public static final String DETAILS_SHOW_ACTION_BAR = "detailsShowActionBar";
	public static final String MAP_SHOWROUTE_WITH_DEST = "mapShowRouteWithDestination";

	public static final String MAP_STYLE = "map style";
	public static final String RADIO_GROUP = "radio group";
	public static final String MAP_BTN = "map button";
	// globle enable category shared preferences
	public static final String ENABLE_CATEGORY = "enable category";

	// map data
	public final static String CLUSTER_DATA_SOURCE = "cluster data source";
	public static final String RESULT_LIST_NAME = "name";
	public static final String RESULT_LIST_DETAIL = "detail";
	public static final String RESULT_LIST_CITY = "city";
	public static final String RESULT_LIST_TYPE = "type";
	public static final String RESULT_LIST_DISTANCE = "distance";
	public static final String RESULT_LIST_IMAGEURL = "image-url";

	/**
	 * SET_UP_FLAG is 10, which places it above the GPS codes 7 to 9.
	 */
	public static final int SET_UP_FLAG = 10;

	public static final String MAP_SEARCH = "map search";
	public static final String RESET_MAP = "reset map";

	/**
	 * POI_PIN_LOADED is 6, which fills the gap between the load codes (3 to 5) and the GPS codes
	 * (7 to 9).
	 */
	public static final int POI_PIN_LOADED = 6;
	public static final int REQUEST_CODE = 0;
	/**
	 * CONTENT_SEARCH and LOCATION_SEARCH, 0 and 1, give a two-way choice of search mode.
	 */
	public static final int CONTENT_SEARCH = 0;
	public static final int LOCATION_SEARCH = 1;
	public final static int REQUEST_FOR_FLAG_CODE = 1;

	/**
	 * Because LOG is a static final boolean, a test such as if (LOG) is a constant condition.
	 * Classes that read it must be recompiled before a change takes effect.
	 */
	public static final boolean LOG = false;

}
