/*
 * Supplies the map's starting view: fixed zoom, center coordinates, the shared default style and
 * the enabled pin types.
 */
package de.selnora.android.pfronten;

import de.selnora.android.EcPinType;
import de.selnora.android.IMapDefaults;
import de.selnora.android.MapConstants;

public class MapDefaults implements IMapDefaults {

	public float getDefaultZoomLevel() {
		return 8;
	}

	public double getDefaultCenterLatitude() {
		return 47.573341d;
	}

	public double getDefaultCenterLongitude() {
		return 10.559664d;
	}

	public String getDefaultMapStyle() {
		return MapConstants.DEFAULT_MAP_STYLE;
	}
	
	public int getDefaultPinTypes() {
		// Combines the five pin-type values with bitwise OR into one int mask.
		return EcPinType.Hotel | EcPinType.Event | EcPinType.Gastro | EcPinType.Tour | EcPinType.Poi;
	}

}
