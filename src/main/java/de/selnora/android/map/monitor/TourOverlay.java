/*
 * Red path overlay showing the tour kept in SharedSettings as a space-separated string of
 * coordinate pairs. updateTour compares the stored string with the one last drawn and, when they
 * differ, rebuilds the path through drawTour. getPoints reparses the cached string on each call,
 * and getBoundingBoxE6 uses it too.
 */
package de.selnora.android.map.monitor;

import android.content.Context;
import android.graphics.Color;

import de.selnora.android.SharedSettings;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.PathOverlay;

public class TourOverlay extends PathOverlay {

	private String currentTourString = null;
	private Context context;
	
	public TourOverlay(Context ctx) {
		super(Color.RED, ctx);
		context = ctx;
		
		getPaint().setStrokeWidth(5f);
		getPaint().setAntiAlias(true);
		
		// shadow
		getPaint().setShadowLayer(2.5f, 1f, 1f, Color.BLACK);
	}
	
	private boolean hasValidTourString() {
		return (currentTourString != null && !"".equals(currentTourString));
	}
	
	public ArrayList<GeoPoint> getPoints() {
		
		ArrayList<GeoPoint> points;
		if(hasValidTourString()) {
			
			// parse the points
			String[] pointParts = currentTourString.split(" ");
			// A trailing odd value is dropped: "52.5 13.4 48.1" gives count 1 and one point.
			int count = pointParts.length / 2;
			points = new ArrayList<GeoPoint>(count);
			for(int i = 0; i < count; i++) {
                // The first value of each pair is latitude. Float.parseFloat throws on non-numeric
                // text.
                GeoPoint point = new GeoPoint(Float.parseFloat(pointParts[i * 2]),Float.parseFloat(pointParts[i * 2 + 1]));
				points.add(point);
			}
			
		} else {
			
			points = new ArrayList<GeoPoint>(0);
		}
		return points;
	}
	
	public void drawTour() {
		clearPath();
		for(GeoPoint point : getPoints()) {
			addPoint(point);
		}
	}
	
	public boolean updateTour() {
		
		String tourString = SharedSettings.getInstance(context).getCurrentTourString();
		
		// check for new tour
		boolean isUpdated = false;
		// While the cache is null every call takes the else branch, so a null stored tour redraws
		// an empty path and returns true each time.
		if(currentTourString != null && currentTourString.equals(tourString)) {
			//nothing was updated
		} else {
			// new tour was set
			currentTourString = tourString;
			drawTour();
			isUpdated = true;
		}
		return isUpdated;
	}
	
	public BoundingBoxE6 getBoundingBoxE6() {
		return BoundingBoxE6.fromGeoPoints(getPoints());
	}

}
