/*
 * Makes sure the tile cache directory exists, then adds the number of regular files in it to the
 * shared AppContext.cachedTileCount.
 */
package de.selnora.android.init;

import android.content.Context;

import de.selnora.android.AppContext;
import de.selnora.android.util.CacheUtil;

import java.io.File;
import java.io.IOException;

public class TileInitializer implements ServiceInitializer{

	@Override
	public void initialize(Context context) throws InitializationException {
		
		String cacheTileDir = CacheUtil.getTileDirectory(context);
		File cacheTileDirF = new File(cacheTileDir);
		// mkdir is tried only when the directory is missing, and a failed attempt throws before
		// any listing happens.
		if (!cacheTileDirF.exists() && !cacheTileDirF.mkdir()) {
			throw new InitializationException("Cannot create cache directory", new IOException("Cache direction creation failed."));
		}
		
		File[] files = cacheTileDirF.listFiles();
		
		
		for (File file : files)
		{
		    if (file.isFile()) {
		    	// The counter is added to rather than reset, so running this twice counts every
		    	// file twice.
		    	AppContext.cachedTileCount++;
		    }

		}
		
	}

}
