package de.selnora.android;

/**
 * Interface which is used to load the actual implementations for all areas.
 * 
 */
public interface IAppConfig {

	/**
	 * Implemented by AppConfig or by a same-named class in the app package.
	 */
	public String getAppId();

	public String getFilePath();

}
