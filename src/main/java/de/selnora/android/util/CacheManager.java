/*
 * Stores tiles and pin icons as files below CacheUtil's folders and keeps
 * AppContext.cachedTileCount in step with the number of tile files. initialize must run first,
 * because every path is built from the stored context. The writing methods and clearAll are
 * synchronized on the class so the count and the deletions don't interleave; hasTile only checks
 * whether a file exists.
 */
package de.selnora.android.util;

import android.content.Context;

import de.selnora.android.AppContext;
import de.selnora.android.MapConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File cache of map tiles and pin icons. It holds at most MapConstants.MAX_TILE_CACHE tiles;
 * adding one more deletes the oldest.
 */
public class CacheManager {

	/**
	 * Holds the application context, so this static field keeps no Activity alive.
	 */
	private static Context context = null;

	public static void initialize(Context aContext) {
		context = aContext.getApplicationContext();
	}

	public static synchronized void addTile(int tileX, int tileY, float zoom, String mapStyle, InputStream is) throws IOException {
		File file = getTileFile(tileX, tileY, zoom, mapStyle);
		// Checked before write, which creates the file; overwriting a tile that is already cached
		// leaves the count unchanged.
		boolean isNew = !file.exists();
		write(file, is);
		if (isNew) {
			AppContext.cachedTileCount++;
		}
		// Example: with a limit of 100 and 100 tiles counted, a new tile makes 101 and the oldest
		// file is deleted. If no file can be deleted, the loop stops and the count stays above the
		// limit.
		while (AppContext.cachedTileCount > MapConstants.MAX_TILE_CACHE && deleteOldestTile()) {
			AppContext.cachedTileCount--;
		}
	}

	public static boolean hasTile(int tileX, int tileY, float zoom, String mapStyle) {
		return getTileFile(tileX, tileY, zoom, mapStyle).isFile();
	}

	public static synchronized void addPin(double latitude, double longitude, String category, InputStream is) throws IOException {
		write(getPinFile(latitude, longitude, category), is);
	}

	/**
	 * Deletes every cached tile and pin icon.
	 */
	public static synchronized void clearAll() {
		for (String dir : new String[] { CacheUtil.getTileDirectory(context), CacheUtil.getPinDirectory(context) }) {
			File[] files = new File(dir).listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		AppContext.cachedTileCount = 0;
	}

	private static File getTileFile(int tileX, int tileY, float zoom, String mapStyle) {
		// The name joins style, zoom, x and y: style "std", zoom 12.0f and tile 5,7 give
		// "std_12.0_5_7", because the float zoom prints with a decimal.
		return new File(CacheUtil.getTileDirectory(context), mapStyle + "_" + zoom + "_" + tileX + "_" + tileY);
	}

	public static File getPinFile(double latitude, double longitude, String category) {
		return new File(CacheUtil.getPinDirectory(context), category + "_" + latitude + "_" + longitude);
	}

	private static boolean deleteOldestTile() {
		File oldest = null;
		File[] files = new File(CacheUtil.getTileDirectory(context)).listFiles();
		if (files != null) {
			for (File file : files) {
				// Picks the file with the smallest modification time; on a tie, the file listed
				// first is kept as the pick.
				if (oldest == null || file.lastModified() < oldest.lastModified()) {
					oldest = file;
				}
			}
		}
		return oldest != null && oldest.delete();
	}

	private static void write(File file, InputStream is) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			// Reads until read returns -1 (or 0). The finally block closes both streams, so this
			// method closes the caller's input stream even when it fails.
			for (int n = is.read(buffer); n > 0; n = is.read(buffer)) {
				os.write(buffer, 0, n);
			}
		} finally {
			os.close();
			is.close();
		}
	}
}
