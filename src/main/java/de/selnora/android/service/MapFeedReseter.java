/*
 * Triggers a full reload of map feeds through one lazily created shared instance, which calls
 * MapService.LoadAll and discards the returned events.
 */
package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.AppClassLoader;

public class MapFeedReseter {
	
	private static MapFeedReseter instance = null;
	
	private Context context = null;
	
	public MapFeedReseter(Context context) {
		this.context = context;
	}
	
	protected Context getContext() {
		return context;
	}
	
	private void resetFeeds() {
		resetFeeds(new MapService(getContext()));
	}
	
	public void resetFeeds(MapService mapService) {
		mapService.LoadAll();
	}
	
	private static MapFeedReseter getInstance(Context context) {
		if (instance == null) {
			// Created once through AppClassLoader with the Context constructor, so later calls
			// reuse it and ignore the context they pass.
			instance = new AppClassLoader<MapFeedReseter>(context, MapFeedReseter.class).useConstructorWithParameters(Context.class).createInstance(context);
		}
		return instance;
	}
	
	public static void resetFeeds(Context context) {
		getInstance(context).resetFeeds();
	}
	
}
