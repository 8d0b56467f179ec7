/*
 * An osmdroid overlay item at a given point that also carries a bounds list, which getBounds
 * returns unchanged.
 */
package de.selnora.android.map.overlay;

import de.selnora.android.map.MapLatLong;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class PinOverlayItem extends OverlayItem {
    private List<MapLatLong> bounds = null;

    public PinOverlayItem(GeoPoint geoPoint, List<MapLatLong> bounds) {
        // Title and snippet are fixed strings.
        super("Pin", "eContentMaps pin", geoPoint);
        this.bounds = bounds;
    }

    public List<MapLatLong> getBounds() {
        return bounds;
    }
}
