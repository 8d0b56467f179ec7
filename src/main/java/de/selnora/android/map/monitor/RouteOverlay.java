/*
 * Path overlay in a caller-chosen color, drawn as a 5-pixel anti-aliased line with a black shadow
 * offset one pixel right and down.
 */
package de.selnora.android.map.monitor;

import android.content.Context;
import android.graphics.Color;

import org.osmdroid.views.overlay.PathOverlay;

public class RouteOverlay extends PathOverlay {

	public RouteOverlay(int color, Context ctx) {
		super(color, ctx);
		
		getPaint().setStrokeWidth(5f);
		getPaint().setAntiAlias(true);
		
		// shadow
		getPaint().setShadowLayer(2.5f, 1f, 1f, Color.BLACK);
	}

}
