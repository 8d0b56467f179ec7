package de.selnora.android.map;

import org.osmdroid.tileprovider.MapTile;

/**
 * Tile that carries a map style next to zoom and x/y; the style may be null and can change later.
 */
public class eContentMapTile extends MapTile {

	private String mapStyle = null;
	
	/**
	 * @param zoomLevel
	 * @param tileX
	 * @param tileY
	 * @param aMapStyle
	 */
	public eContentMapTile(int zoomLevel, int tileX, int tileY, String aMapStyle) {
		super(zoomLevel, tileX, tileY);
		
		this.setMapStyle(aMapStyle);
	}

	/**
	 * @return the mapStyle
	 */
	public String getMapStyle() {
		return mapStyle;
	}

	/**
	 * @param mapStyle the mapStyle to set
	 */
	public void setMapStyle(String mapStyle) {
		this.mapStyle = mapStyle;
	}
	
}
