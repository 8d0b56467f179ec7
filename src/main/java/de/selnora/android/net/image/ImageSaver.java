/*
 * Stores a downloaded tile: handleResponse hands the response body stream, with the tile's x, y,
 * zoom and map style, to CacheManager.addTile.
 */
package de.selnora.android.net.image;

import android.content.Context;

import de.selnora.android.util.CacheManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class ImageSaver implements ResponseHandler<Boolean> {

	private Context context;
	
	// Section for the tile information.
	private int tileX;
	private int tileY;
	private float zoom;
	private String mapStyle;
	
	public ImageSaver(Context aContext, int aTileX, int aTileY, float aZoom, String aMapStyle) {
		context = aContext;
		
		tileX = aTileX;
		tileY = aTileY;
		zoom = aZoom;
		mapStyle = aMapStyle;
	}
	
	/**
	 * Returns false only when getContent or addTile throws IOException; ImageDownloader.run turns
	 * false into failure callbacks.
	 */
	public Boolean handleResponse(HttpResponse response) {
		InputStream is;
		try {
			is = response.getEntity().getContent();
			CacheManager.addTile(tileX, tileY, zoom, mapStyle, is);
		} 
		catch (IOException e) {
			return false;
		}
		
		return true;
	}
}
