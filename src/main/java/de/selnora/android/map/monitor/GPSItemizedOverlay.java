/*
 * Icon overlay that keeps the same list the superclass draws from; adding and clearing edit it and
 * call populate so the overlay rebuilds.
 */
package de.selnora.android.map.monitor;

import android.content.Context;

import java.util.List;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class GPSItemizedOverlay extends ItemizedIconOverlay<OverlayItem> {

	private List<OverlayItem> aList;
	private OverlayItem overlayItem;
	
	public GPSItemizedOverlay(Context ctx, List<OverlayItem> aList, OnItemGestureListener<OverlayItem> aOnItemGestureListener) {
		super(ctx, aList, aOnItemGestureListener);
		// Same reference as given to super, so changes here are what populate sees.
		this.aList = aList;
	}
	
	public void addOverlayItem(OverlayItem aOverlayItem){
		this.aList.add(aOverlayItem);
		populate();
	}

	public void clear(){
		this.aList.clear();
		populate();
	}
	
	public OverlayItem getOverlayItem() {
		return this.overlayItem;
	}
}
