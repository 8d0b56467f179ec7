/*
 * Icon overlay that lets the user drag the most recently added item. While the focused flag is
 * set, each move relocates that item to the touched map point. Lifting the finger sends message 3
 * to the Handler given with the item and clears the flag. Adding and removing edit the list shared
 * with the superclass and call populate.
 */
package de.selnora.android.map.monitor;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class eContentMapItemizedOverlay extends ItemizedIconOverlay<OverlayItem> {

    private List<OverlayItem> list;
    private OverlayItem item;
    private boolean isFocused;
    private Handler mHandler;

    public eContentMapItemizedOverlay(Context pContext, List<OverlayItem> pList, OnItemGestureListener<OverlayItem> pOnItemGestureListener) {
        super(pContext, pList, pOnItemGestureListener);
        list = pList;
    }

    public void addOverlayItem(OverlayItem overlayItem, Handler pHandler){
        list.add(overlayItem);
        // Only the latest item is dragged, and each call replaces the stored handler.
        item = overlayItem;
        mHandler = pHandler;
        populate();
    }

    public OverlayItem getOverlayItem() {
        return item;
    }

    @Override
    public boolean removeItem( OverlayItem overlayItem ){
        boolean rc = list.remove( overlayItem );
        populate();
        return rc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        int action = event.getAction();

        switch ( action ) {
            case MotionEvent.ACTION_MOVE :
                if( isFocused ){
                    mapView.clearFocus();

                    MapView.Projection proj = mapView.getProjection();

                    // Turns screen pixels into map coordinates using the current projection.
                    GeoPoint touchPoint = (GeoPoint) proj.fromPixels((int) event.getX(), (int) event.getY());

                    // Moves the item's point in place, so no list change or populate is needed.
                    getOverlayItem().mGeoPoint.setCoordsE6( touchPoint.getLatitudeE6(), touchPoint.getLongitudeE6() );
                }
                break;

            case MotionEvent.ACTION_UP:
                if( isFocused ) {
                    // Needs addOverlayItem to have run first, since that is where mHandler is set.
                    mHandler.sendEmptyMessage( 3 );
                }
                // Any up event clears focus, so each drag needs setFocused(true) again.
                isFocused = false;
                break;
        }

        // All events, drags included, still reach the superclass gesture handling.
        return super.onTouchEvent(event, mapView);
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

}
