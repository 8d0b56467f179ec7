/*
 * Focus-aware icon overlay that shares its item list with the superclass; add and clear edit that
 * list and call populate so the drawn items stay in step.
 */
package de.selnora.android.map.monitor;

import android.content.Context;

import java.util.List;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

public class PinsItemizedOverlay extends ItemizedOverlayWithFocus<OverlayItem> {

    private List<OverlayItem> aList;

    public PinsItemizedOverlay(Context ctx, List<OverlayItem> aList, ItemizedIconOverlay.OnItemGestureListener<OverlayItem> aOnItemGestureListener) {
        super(ctx, aList, aOnItemGestureListener);
        this.aList = aList;
    }

    public void addOverlayItem(OverlayItem aOverlayItem){
        this.aList.add(aOverlayItem);
        populate();
    }

    /**
     * Returns the live list, not a copy; direct edits are drawn only after the next populate,
     * which addOverlayItem or clear trigger.
     */
    public List<OverlayItem> getOverlayItems() {
        return aList;
    }

    public void clear(){
        this.aList.clear();
        populate();
    }

}
