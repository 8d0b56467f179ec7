package de.selnora.android;

/**
 * Interface which is used to load the actual implementations for all areas.
 * 
 */
public interface IMapDefaults {

	/**
	 * Implemented by MapDefaults or by a same-named class in the app package.
	 */
	public float getDefaultZoomLevel();

	public double getDefaultCenterLatitude();

	public double getDefaultCenterLongitude();

	public String getDefaultMapStyle();

	public int getDefaultPinTypes();

}
