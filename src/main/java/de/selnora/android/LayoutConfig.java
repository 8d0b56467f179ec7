package de.selnora.android;

import android.content.Context;

/**
 * Generalized ID's class to load an configuration from shared app.
 * 
 */
public class LayoutConfig implements ILayoutConfig {

	private static ILayoutConfig layoutID = null;

	/**
	 * Returns the loaded instance of the ILayoutConfig implementation.
	 * 
	 * @param context
	 *            The context for the class loader.
	 * @return An instance of the loaded ILayoutConfig implementation.
	 * 
	 */
	public static ILayoutConfig getInstance(Context context) {

		// The first context decides the cached implementation. A null result is not cached, so the
		// next call retries.
		if (layoutID == null) {
			// Use reflection to get the instance
			AppClassLoader<ILayoutConfig> loader = new AppClassLoader<ILayoutConfig>(
					context, LayoutConfig.class);
			layoutID = loader.createInstance();
		}

		return layoutID;
	}

	// Layout ID's
	@Override
	public int getResultListLayoutId() {
		// A LayoutConfig class in the app package can return its own layout.
		return R.layout.result_list_view;
	}
}
