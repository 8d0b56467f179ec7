/*
 * Immutable place a geo search found: its name and position in degrees, built by
 * GeoSearchResponseHandler from the Name, Lat and Lon fields.
 */
package de.selnora.android.map;

/**
 * The place GeoSearch finds.
 */
public class GeoSearchResult {

	private String name;
	private double latitude;
	private double longitude;

	public GeoSearchResult(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
