/*
 * Immutable tile address in the grid of 2^zoom by 2^zoom tiles, with x growing east and y growing
 * south, as MapUtils.latLonToTile produces it.
 */
package de.selnora.android.map;

/**
 * A tile of the tile grid: x and y at a zoom level.
 */
public class TileData {

	private int tileX;
	private int tileY;
	private int zoomLevel;

	public TileData(int tileX, int tileY, int zoomLevel) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.zoomLevel = zoomLevel;
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
}
