/*
 * Shared helpers around the map settings. Each checkbox is a boolean kept in SharedPreferences
 * named after the app id. The checkboxes are turned into the pin types to leave out and the POI
 * category names to keep, and both are sent to the map service. The class also joins strings,
 * stores the map configuration, shows error dialogs and loads a tour pin's tour on a worker
 * thread. Checkbox index i means AppConstants.SETTING_KEY[i]; the first four switch pin types and
 * the rest switch POI categories.
 */
package de.selnora.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import de.selnora.android.AppConfig;
import de.selnora.android.AppConstants;
import de.selnora.android.AppContext;
import de.selnora.android.MapConstants;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PoiCategory;
import de.selnora.android.service.MapService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommonUtils {

	/**
	 * The POI category arrays of each map-setting checkbox, index for index with
	 * AppConstants.SETTING_KEY.
	 */
	private static final int[][] SETTING_CATEGORIES = { {}, { R.array.EatDrink }, {}, { R.array.TourRoutes },
			{ R.array.Sightseeing, R.array.Attractions }, { R.array.Entertainment },
			{ R.array.Shopping, R.array.ShopoingServices, R.array.Services }, { R.array.SportsRecreation },
			{ R.array.RecreationHealth, R.array.Spa }, { R.array.MedicalPractices }, { R.array.NatureInformation },
			{ R.array.MobileService }, { R.array.Interactive }, { R.array.PublicBuilding } };

	/**
	 * The pin type id ("1" hotel to "4" tour) each of the first four map-setting checkboxes
	 * switches; the others are POI ("5").
	 */
	private static final String[] SETTING_PIN_TYPES = { "1", "3", "2", "4" };

	/**
	 * True for a string with more than blanks in it.
	 */
	public static boolean isNotNull(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Puts the separator only between items: ["a","b","c"] with "," gives "a,b,c", and an empty
	 * list gives "".
	 */
	public static String join(List<String> values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values.get(i));
		}
		return sb.toString();
	}

	/**
	 * The intent action of an activity: the app package and the activity's short name, e.g.
	 * "de.selnora.android.pfronten.ResultListActivity". The manifest's intent filters carry it.
	 */
	public static String createActivityName(Context context, String activityShortName) {
		return context.getPackageName() + "." + activityShortName;
	}

	private static SharedPreferences getPreferences(Context context) {
		// A MODE_PRIVATE preferences file named after the app id, so each app id keeps its own
		// settings.
		return context.getSharedPreferences(AppConfig.getInstance(context).getAppId(), Context.MODE_PRIVATE);
	}

	/**
	 * The tile service URL from the last InitConfig, MapConstants.tileServiceUrl before one came.
	 */
	public static String getTileServiceUrl(Context context) {
		return getPreferences(context).getString(MapConstants.MAP_TILE_SERVICE_URL, MapConstants.tileServiceUrl);
	}

	public static void saveMapConfig(Context context, MapConfig mapConfig) {
		if (mapConfig == null) {
			return;
		}
		// commit writes before returning. A null getter value removes that key, so
		// getTileServiceUrl then falls back to MapConstants.tileServiceUrl.
		getPreferences(context).edit()
				.putString(MapConstants.MAP_PIN_ICON_PATH, mapConfig.getPinIconPath())
				.putString(MapConstants.MAP_INFO_URL, mapConfig.getInfoUrl())
				.putString(MapConstants.MAP_TILE_SERVICE_URL, mapConfig.getTileServiceUrl())
				.commit();
	}

	/**
	 * Whether the map-setting checkbox of that SETTING_KEY index is on (all are on at first).
	 */
	public static boolean isSettingEnabled(Context context, int index) {
		return getPreferences(context).getBoolean(AppConstants.SETTING_KEY[index], true);
	}

	public static void setSettingEnabled(Context context, int index, boolean enabled) {
		getPreferences(context).edit().putBoolean(AppConstants.SETTING_KEY[index], enabled).commit();
	}

	/**
	 * The pin type ids "1" to "5" that the map settings switch off; POI ("5") is off when all of
	 * its checkboxes are.
	 */
	public static ArrayList<String> getIgnoreList(Context context) {
		ArrayList<String> ignoreList = new ArrayList<String>();
		boolean poiEnabled = false;
		// Example: boxes 1 and 2 off and every box from 4 on off gives "3", "2", "5", sorted to
		// "2", "3", "5". A single POI box left on keeps "5" out.
		for (int i = 0; i < AppConstants.SETTING_KEY.length; i++) {
			if (i < SETTING_PIN_TYPES.length) {
				if (!isSettingEnabled(context, i)) {
					ignoreList.add(SETTING_PIN_TYPES[i]);
				}
			} else {
				poiEnabled |= isSettingEnabled(context, i);
			}
		}
		if (!poiEnabled) {
			ignoreList.add("5");
		}
		Collections.sort(ignoreList);
		return ignoreList;
	}

	/**
	 * The POI category names the map settings leave on, each followed by "," and the whole ended
	 * by ", " as MapInfoService reads it; "" when none is on.
	 */
	public static String getEnableCategory(Context context) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < SETTING_CATEGORIES.length; i++) {
			if (isSettingEnabled(context, i)) {
				for (int arrayId : SETTING_CATEGORIES[i]) {
					names.addAll(Arrays.asList(context.getResources().getStringArray(arrayId)));
				}
			}
		}
		// Names come from the R.array resources in checkbox order; with names A and B the result
		// is "A,B, ".
		return names.isEmpty() ? "" : join(names, ",") + ", ";
	}

	/**
	 * Sends the map settings to the service: the pin filter, and the POI categories the settings
	 * leave out once the categories are known.
	 */
	public static void sendSettingsToServer(Context context) throws MapException {
		MapService mapService = new MapService(context);
		String filter = SharedSettings.getInstance(context).getPinFilter();
		if (isNotNull(filter)) {
			// A filter made only of blanks counts as none, and the filter is reset.
			mapService.SetPinFilter(filter);
		} else {
			mapService.ResetPinFilter();
		}
		// Until the categories have been fetched, nothing about them is sent.
		if (AppContext.poiCategories != null) {
			// Splitting "A,B, " gives "A", "B" and " "; category names must match these exactly.
			List<String> enabled = Arrays.asList(getEnableCategory(context).split(","));
			StringBuilder sb = new StringBuilder();
			for (PoiCategory category : AppContext.poiCategories) {
				if (!enabled.contains(category.getName())) {
					// Collects the ids of the categories not kept, each ended by ';', e.g. "3;7;".
					// When every category is kept, "" is sent.
					sb.append(category.getId()).append(";");
				}
			}
			mapService.SetIgnoreCategoryIndex(sb.toString());
		}
	}

	public static void showAlertMessage(Context context, int messageId) {
		showAlertMessage(context, context.getString(messageId));
	}

	public static void showAlertMessage(Context context, String message) {
		new AlertDialog.Builder(context).setTitle(R.string.error).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Sets the map settings and the shared settings back to their defaults.
	 */
	public static void clearSetting(Context context) {
		// Removing the keys, rather than storing true, brings back isSettingEnabled's default of
		// on.
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (String key : AppConstants.SETTING_KEY) {
			editor.remove(key);
		}
		editor.commit();
		SharedSettings.getInstance(context).resetToDefaults();
	}

	/**
	 * For a tour pin, fetches its tour in the background and stores it as the current tour, which
	 * the map draws.
	 */
	public static void updateTourString(final Context context, final PinData pinData) {
		// Category "4" is a tour pin; any other pin returns at once and starts no thread.
		if (!"4".equals(pinData.getCategory())) {
			return;
		}
		// A plain thread keeps the network call off the caller's thread. It is not joined, and
		// nothing tells the caller when the tour has been stored.
		new Thread(new Runnable() {
			public void run() {
				try {
					String tour = new MapService(context).GetTourString(pinData.getContentId());
					SharedSettings.getInstance(context).setCurrentTourString(tour);
				} catch (MapException e) {
					// the previous tour stays
				}
			}
		}).start();
	}
}
