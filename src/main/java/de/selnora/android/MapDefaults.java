package de.selnora.android;

import android.content.Context;

/**
 * Generalized map defaults class to load an configuration from shared app.
 * 
 */
public class MapDefaults implements IMapDefaults {

	private static IMapDefaults mapDefaults = null;

	/**
	 * Returns the loaded instance of the IMapDefaults implementation.
	 * 
	 * @param context
	 *            The context for the class loader.
	 * @return An instance of the loaded IMapDefaults implementation.
	 * 
	 */
	public static IMapDefaults getInstance(Context context) {

		// The first context decides the cached implementation. A null result is not cached, so the
		// next call retries.
		if (mapDefaults == null) {
			// Use reflection to get the instance
			AppClassLoader<IMapDefaults> loader = new AppClassLoader<IMapDefaults>(
					context, MapDefaults.class);
			mapDefaults = loader.createInstance();
		}

		return mapDefaults;
	}

	/**
	 * The base values are 0; a MapDefaults class in the app package overrides them.
	 */
	@Override
	public float getDefaultZoomLevel() {
		return 0;
	}

	@Override
	public double getDefaultCenterLatitude() {
		return 0;
	}

	@Override
	public double getDefaultCenterLongitude() {
		return 0;
	}

	@Override
	public String getDefaultMapStyle() {

		// There is no default value
		return null;
	}

	@Override
	public int getDefaultPinTypes() {
		// EcPinType.All is 63, which enables every pin type.
		return EcPinType.All;
	}
}
