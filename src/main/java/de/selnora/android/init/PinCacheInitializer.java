/*
 * Ensures three directories exist: an app-id folder inside the cache directory, a folder at the
 * configured file path on external storage, and the pin cache directory. Only failure to create
 * the pin directory raises an error.
 */
package de.selnora.android.init;

import android.content.Context;
import android.os.Environment;

import de.selnora.android.AppConfig;
import de.selnora.android.util.CacheUtil;

import java.io.File;
import java.io.IOException;

public class PinCacheInitializer implements ServiceInitializer{

	@Override
	public void initialize(Context context) throws InitializationException {
		String appDir = CacheUtil.getCacheDirectory(context);
		appDir += File.separator + AppConfig.getInstance(context).getAppId();
		File appDirF = new File(appDir);
		if (!appDirF.exists()) {
			appDirF.mkdir();
		}
		
		// The configured file path is appended to the storage root without a separator, so the
		// path must begin with one.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ AppConfig.getInstance(context).getFilePath());
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		String cachePinDir = CacheUtil.getPinDirectory(context);
		File cachePinDirF = new File(cachePinDir + File.separator);
		// A plain file that already has the pin directory's name also leads to a creation attempt,
		// which then fails and throws.
		if (!cachePinDirF.exists() || !cachePinDirF.isDirectory()) {
			if (!cachePinDirF.mkdir()) {
				throw new InitializationException("Cannot create pin directory", new IOException("Cache direction creation failed."));
			}
		}
		
	}

}
