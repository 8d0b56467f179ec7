/*
 * Downloads one image in a Runnable, either a map tile or a pin, and lets a ResponseHandler
 * (ImageSaver or PinSaver) store the body through CacheManager. Which constructor was used decides
 * the kind: a null pinUrl means tile. After the request, run calls each listener added with
 * addListener with the same result map, then shuts the client down and hands one permit back to
 * the ConnectionSemaphore. setConnectionSemaphore must therefore be called before run, or
 * returning the permit fails on null.
 */
package de.selnora.android.net.image;

import android.content.Context;
import android.text.TextUtils;

import de.selnora.android.R;
import de.selnora.android.net.ConnectionSemaphore;
import de.selnora.android.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader implements Runnable {

	/**
	 * Kept in insertion order without a duplicate check, so a listener added twice is called
	 * twice.
	 */
	private List<ImageDownloadListener> observers = null;
	private ConnectionSemaphore semaphore = null;
	
	private Context context = null;
	
	// Fields for a tile type.
	private int tileX = 0;
	private int tileY = 0;
	/**
	 * Stored as float; the tile URL uses it cut to int, so 12.7 asks for zoom 12, while ImageSaver
	 * still gets 12.7.
	 */
	private float zoom = 0;
	private String mapStyle = null;
	
	// Fields for a pin type.
	private double latitude = 0;
	private double longitude = 0;
	private String category = null;
	
	// URL to fetch pin image.
	private String pinUrl = null;
	

	public ImageDownloader(Context aContext, int aTileX, int aTileY, float aZoom, String aMapStyle) {
		observers = new ArrayList<ImageDownloadListener>();
		context = aContext;
		
		// Save the tile information.
		tileX = aTileX;
		tileY = aTileY;
		zoom = aZoom;
		mapStyle = aMapStyle;
		
		// Set pinURL to null because this ImageDownloader is for tile.
		pinUrl = null;
	}

	/**
	 * A null aPinURL makes run take the tile branch with the tile fields at their defaults; an
	 * empty one makes run return without any request.
	 */
	public ImageDownloader(Context aContext, double aLatitude, double aLongitude, String aCategory, String aPinURL) {
		observers = new ArrayList<ImageDownloadListener>();
		context = aContext;
		
		// Save the pin related information.
		latitude = aLatitude;
		longitude = aLongitude;
		category = aCategory;
		pinUrl = aPinURL;
	}
	
	public void addListener(ImageDownloadListener aListener) {
		observers.add(aListener);
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		
		// Setup the time out of DefaultHttpClient
		httpClient.getParams().setParameter("http.socket.timeout", new Integer(10000)); 
		httpClient.getParams().setParameter("http.connection.timeout", new Integer(10000)); 
		 
		HttpGet httpGet = null;
		ResponseHandler<Boolean> responseHandler = null;
		
		// Tile downloads pass this map empty; pin downloads fill it with result_type "pin" and the
		// pin's position and category.
		Map<String, Object> callbackParams = new HashMap<String, Object>();
		String url;
		
		if (null == pinUrl) {
			url = generateTileUrl(mapStyle, tileX, tileY, (int)zoom);
			responseHandler = new ImageSaver(context, tileX, tileY, zoom, mapStyle);
		}
		else if (!TextUtils.isEmpty(pinUrl)) {
			url = pinUrl;
			responseHandler = new PinSaver(context, latitude, longitude, category);
			callbackParams.put("result_type", "pin");
			callbackParams.put("latitude", latitude);
			callbackParams.put("longitude", longitude);
			callbackParams.put("category", category);
		}
		else {
			// An empty pin URL ends here without notifying listeners; it gives back its permit.
			httpClient.getConnectionManager().shutdown();
			semaphore.returnPermit();
			return;
		}

		httpGet = new HttpGet(url);
		
		try {
			// success is the saver's Boolean; false comes from an IOException inside it and
			// becomes a failure callback.
			boolean success = httpClient.execute(httpGet, responseHandler);
			if (success) {
				for (Iterator<ImageDownloadListener> iter = observers.iterator(); iter.hasNext();) {
					iter.next().onDownloadComplete(callbackParams);
				}
			}
			else {
				notifyFailure(callbackParams);
			}
		} 
		catch (ClientProtocolException e) {
			notifyFailure(callbackParams);
		} 
		catch (IOException e) {
			notifyFailure(callbackParams);
		}
		finally {
			httpClient.getConnectionManager().shutdown();
			semaphore.returnPermit();
		}
	}
	
	public void setConnectionSemaphore(ConnectionSemaphore aSemaphore) {
		semaphore = aSemaphore;
	}

	private void notifyFailure(Map<String, Object> aCallbackParams) {
		for (Iterator<ImageDownloadListener> iter = observers.iterator(); iter.hasNext();) {
			iter.next().onDownloadFailure(aCallbackParams);
		}
	}
	
	/**
	 * Values go in unencoded; for example style road, x 3, y 5, zoom 4 gives
	 * ...?MapStyle=road&experience=...&TileX=3&TileY=5&ZoomLevel=4&UsePNG=false.
	 */
	private String generateTileUrl(String aMapStyle, int aTileX, int aTileY, int aZoom) {
		return CommonUtils.getTileServiceUrl(context) + 
			"?MapStyle=" + aMapStyle +
			"&experience=" + context.getString(R.string.experience) + 
			"&TileX=" + aTileX + 
			"&TileY=" + aTileY + 
			"&ZoomLevel=" + aZoom +
			"&UsePNG=false";
	}
}
