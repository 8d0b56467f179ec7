/*
 * Path overlay that only passes its color and context to PathOverlay.
 */
package de.selnora.android.map.monitor;

import android.content.Context;

import org.osmdroid.views.overlay.PathOverlay;

public class eContentMapPathOverlay extends PathOverlay {

	public eContentMapPathOverlay(int color, Context ctx) {
		super(color, ctx);
	}	
}
