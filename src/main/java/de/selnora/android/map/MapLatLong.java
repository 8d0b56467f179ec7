/*
 * Immutable point in degrees. It is Serializable so that ClusterDataSource can carry lists of
 * them, and MapUtils.encodeBounds rounds it to 1e-5 degrees.
 */
package de.selnora.android.map;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees.
 */
public class MapLatLong implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public MapLatLong(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
