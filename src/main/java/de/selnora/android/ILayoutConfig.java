package de.selnora.android;

/**
 * Interface which is used to load the actual implementations for all areas.
 * 
 */
public interface ILayoutConfig {

	/**
	 * Returns a layout resource id used for the result list.
	 */
	public int getResultListLayoutId();
}
