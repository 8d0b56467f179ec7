package de.selnora.android.map;

/**
 * Map settings; one instance can be published through setCurrentConfig for app-wide access.
 */
public class MapConfig {

	private String pinIconPath = null;
	private String infoUrl = null;
	private String tileServiceUrl = null;
	private RoutingTypes routingTypes = null;

	/**
	 * Null until setCurrentConfig is called, so callers of getCurrentConfig must handle null.
	 */
	private static MapConfig currentConfig;

	/**
	 * Konstruktor
	 * 
	 * @param pinIconPath
	 * @param infoUrl
	 * @param tileServiceUrl
	 * @param routingTypes
	 */
	public MapConfig(String pinIconPath, String infoUrl, String tileServiceUrl, RoutingTypes routingTypes) {
		this.setPinIconPath(pinIconPath);
		this.setInfoUrl(infoUrl);
		this.setTileServiceUrl(tileServiceUrl);
		// A null routing list becomes an empty RoutingTypes, so getRoutingTypes is non-null right
		// after construction; setRoutingTypes can still store null.
		if (routingTypes == null) {
			this.setRoutingTypes(new RoutingTypes());
		} else {
			this.setRoutingTypes(routingTypes);
		}
	}

	/**
	 * @return the pinIconPath
	 */
	public String getPinIconPath() {
		return pinIconPath;
	}

	/**
	 * @param pinIconPath the pinIconPath to set
	 */
	public void setPinIconPath(String pinIconPath) {
		this.pinIconPath = pinIconPath;
	}

	/**
	 * @return the infoUrl
	 */
	public String getInfoUrl() {
		return infoUrl;
	}

	/**
	 * @param infoUrl the infoUrl to set
	 */
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	/**
	 * @return the tileServiceUrl
	 */
	public String getTileServiceUrl() {
		return tileServiceUrl;
	}

	/**
	 * @param tileServiceUrl the tileServiceUrl to set
	 */
	public void setTileServiceUrl(String tileServiceUrl) {
		this.tileServiceUrl = tileServiceUrl;
	}

	/**
	 * @return the routingTypes
	 */
	public RoutingTypes getRoutingTypes() {
		return routingTypes;
	}

	/**
	 * @param routingTypes the routingTypes to set
	 */
	public void setRoutingTypes(RoutingTypes routingTypes) {
		this.routingTypes = routingTypes;
	}

	/**
	 * @param currentConfig the currentConfig to set
	 */
	public static void setCurrentConfig(MapConfig currentConfig) {
		MapConfig.currentConfig = currentConfig;
	}

	/**
	 * @return the currentConfig
	 */
	public static MapConfig getCurrentConfig() {
		return currentConfig;
	}

}
