package de.selnora.android;

import android.content.Context;

/**
 * Generalized AppConfig class to load an configuration from shared app.
 * 
 */
public class AppConfig implements IAppConfig {

	private static IAppConfig appConfig = null;

	/**
	 * Returns the loaded instance of the IAppConfig implementation.
	 * 
	 * @param context
	 *            The context for the class loader.
	 * @return An instance of the loaded IAppConfig implementation.
	 * 
	 */
	public static IAppConfig getInstance(Context context) {

		// The first context passed decides which implementation is cached, and later contexts are
		// ignored. If creation returns null, nothing is cached and the next call tries again.
		if (appConfig == null) {
			// Use reflection to get the instance
			AppClassLoader<IAppConfig> loader = new AppClassLoader<IAppConfig>(
					context, AppConfig.class);
			appConfig = loader.createInstance();
		}

		return appConfig;
	}

	@Override
	public String getAppId() {
		// A class named AppConfig in the app's own package can override these values.
		return "acmemaps";
	}

	@Override
	public String getFilePath() {
		return "/acmemaps";
	}

}
