/*
 * At start-up, writes into the static MapConstants.TILE_WIDTH_COUNT and TILE_HEIGHT_COUNT how many
 * tiles span the display, so code reading them sees these sizes only after this step has run.
 */
package de.selnora.android.init;

import android.content.Context;
import android.util.DisplayMetrics;

import de.selnora.android.MapConstants;

/**
 * Sizes the tile grid that is fetched around the map centre to the display: one tile more than
 * the display needs in each direction.
 */
public class DeviceParamInitializer implements ServiceInitializer {

	@Override
	public void initialize(Context context) throws InitializationException {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		MapConstants.TILE_WIDTH_COUNT = tileCount(metrics.widthPixels, MapConstants.TILE_WIDTH);
		MapConstants.TILE_HEIGHT_COUNT = tileCount(metrics.heightPixels, MapConstants.TILE_HEIGHT);
	}

	/**
	 * Rounds pixels/tileSize up by integer division, then adds one: 1080 pixels with 256-pixel
	 * tiles gives (1080+255)/256 = 5, so 6.
	 */
	private static int tileCount(int pixels, int tileSize) {
		return (pixels + tileSize - 1) / tileSize + 1;
	}
}
