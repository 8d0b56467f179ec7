/*
 * Builds the cache paths as <cache dir>/<app id>/tiles and <cache dir>/<app id>/pins from the
 * Context's cache folder and AppConfig's app id. The folders are not created here;
 * CacheManager.write creates them.
 */
package de.selnora.android.util;

import android.content.Context;

import de.selnora.android.AppConfig;

import java.io.File;

/**
 * Where the app caches tiles and pin icons: below the app's cache folder, in a folder named
 * after the app id.
 */
public class CacheUtil {

	public static String getCacheDirectory(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	public static String getTileDirectory(Context context) {
		return getAppDirectory(context) + File.separator + "tiles";
	}

	public static String getPinDirectory(Context context) {
		return getAppDirectory(context) + File.separator + "pins";
	}

	private static String getAppDirectory(Context context) {
		return getCacheDirectory(context) + File.separator + AppConfig.getInstance(context).getAppId();
	}
}
