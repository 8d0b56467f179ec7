/*
 * Stores a downloaded pin image: handleResponse hands the response body stream, with the pin's
 * latitude, longitude and category, to CacheManager.addPin.
 */
package de.selnora.android.net.image;

import android.content.Context;

import de.selnora.android.util.CacheManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class PinSaver implements ResponseHandler<Boolean> {

	private Context context;
	
	// Section for the pin information.
	private double latitude;
	private double longitude;
	private String category;
	
	public PinSaver(Context aContext, double aLatitude, double aLongitude, String aCategory) {
		context = aContext;
		
		latitude = aLatitude;
		longitude = aLongitude;
		category = aCategory;
	}
	
	/**
	 * Returns false only when getContent or addPin throws IOException; ImageDownloader.run then
	 * calls each listener's onDownloadFailure.
	 */
	public Boolean handleResponse(HttpResponse response) {
		InputStream is;
		try {
			is = response.getEntity().getContent();
			CacheManager.addPin(latitude, longitude, category, is);
		} 
		catch (IOException e) {
			return false;
		}
		
		return true;
	}
}
