/*
 * Immutable latitude and longitude box of a tile, in degrees, as MapUtils.tileBounds fills it. Min
 * and max are stored in the order passed and are not sorted here.
 */
package de.selnora.android.map;

/**
 * The latitude and longitude range a tile covers.
 */
public class BoundData {

	private double minLat;
	private double maxLat;
	private double minLon;
	private double maxLon;

	public BoundData(double minLat, double maxLat, double minLon, double maxLon) {
		this.minLat = minLat;
		this.maxLat = maxLat;
		this.minLon = minLon;
		this.maxLon = maxLon;
	}

	public double getMinLat() {
		return minLat;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMinLon() {
		return minLon;
	}

	public double getMaxLon() {
		return maxLon;
	}
}
