/*
 * Downloads map tiles in two ways: a single tile on its own thread after taking a shared
 * connection permit, or the block of tiles around a latitude and longitude. The block variant runs
 * TileDownloadRunner on a background thread. The runner converts the centre to a tile, skips tiles
 * that CacheManager already has and calls the single-tile download for the rest.
 */
package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.MapConstants;
import de.selnora.android.map.TileData;
import de.selnora.android.net.ConnectionSemaphore;
import de.selnora.android.net.image.ImageDownloadListener;
import de.selnora.android.net.image.ImageDownloader;
import de.selnora.android.util.CacheManager;
import de.selnora.android.util.MapUtils;

public class MapTileService {

	public void downloadTile(Context context, int tileX, int tileY, float zoom, String mapStyle, ImageDownloadListener listener) {
		ConnectionSemaphore semaphore = ConnectionSemaphore.getSingleton();
		// Waits in 100 ms steps for a permit and swallows interrupts; when called from the runner,
		// this blocks only the background thread.
		while (!semaphore.acquirePermit()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
		ImageDownloader downloader = new ImageDownloader(context, tileX, tileY, zoom, mapStyle);
		downloader.addListener(listener);
		downloader.setConnectionSemaphore(semaphore);
		
		Thread downloadThread = new Thread(downloader);
		downloadThread.start();
	}
	
	public void downloadTile(Context context, double centerLat, double centerLon, float zoom, String mapStyle, ImageDownloadListener listener) {
		// Returns at once, and all tile work, including the permit waits, happens on the new
		// thread.
		new Thread(new TileDownloadRunner(context, centerLat, centerLon, zoom, mapStyle, listener)).start();
	}
	
	public class TileDownloadRunner implements Runnable {
		
		private Context context = null;
		private double centerLat = 0;
		private double centerLon = 0;
		private float zoom = 0;
		private String mapStyle = null;
		private ImageDownloadListener listener = null;
		
		public TileDownloadRunner(Context context, double centerLat, double centerLon, float zoom, String mapStyle, ImageDownloadListener listener) {
			this.context = context;
			this.centerLat = centerLat;
			this.centerLon = centerLon;
			this.zoom = zoom;
			this.mapStyle = mapStyle;
			this.listener = listener;
		}

		@Override
		public void run() {
			TileData tile = MapUtils.latLonToTile(centerLat, centerLon, zoom);

			int centerTileX = tile.getTileX();
			int centerTileY = tile.getTileY();

			for (int i = 0; i < MapConstants.TILE_WIDTH_COUNT; i++) {
				for (int j = 0; j < MapConstants.TILE_HEIGHT_COUNT; j++) {
					// Offsets start at -1 in X and -2 in Y, so with counts 3 and 5 and centre tile
					// (10, 20), X runs from 9 to 11 and Y from 18 to 22.
					int tileX = centerTileX + (i-1);
					int tileY = centerTileY + (j-2) ;
					if (!CacheManager.hasTile(tileX, tileY, zoom, mapStyle)) {
						downloadTile(context, tileX, tileY, zoom, mapStyle, listener);
					}
				}
			}
		}
	}
}
