package de.selnora.android.net.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * This is a singleton class to manage the location data 
 *
 */
public class GPSData implements LocationListener {

	private static GPSData gpsData = null;
	private static LocationManager locationManager;
	
	private ArrayList<GPSLocationListener> observers = new ArrayList<GPSData.GPSLocationListener>();
	
	// Flag indicating if the location listener is running.
	private boolean isRunning;
	
	// The location object.
	private Location location;
	
	private GPSData() {}
		
	/**
	 * The context is used only when the instance is first created; later calls ignore it.
	 */
	public static GPSData getInstance(Context aContext) {
		if (null==gpsData) 
			newInstance(aContext);
		
		return gpsData;
	}
	
	private static synchronized void newInstance(Context aContext) {
		gpsData = new GPSData();
		locationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Starts location listener.
	 */
	private void startListening() {
		// Asks for GPS updates every 1000 ms with no minimum distance, delivered to the shared
		// instance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, gpsData);
		isRunning = true;
	}
	
	private void stopListening() {
		locationManager.removeUpdates(gpsData);
		isRunning = false;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * Works even when not listening. It tries the last GPS fix, then the last network fix, and
	 * returns null if neither exists or the lookup throws.
	 */
	public Location getLocation() {
		Location gpsLoc = null;

		try {
			// Try to initialize the location object with data from GPS provider.
			gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
			
			// If we were unable to get a location from the GPS provider then try getting it from the network provider.
			if (null==gpsLoc) gpsLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
		} catch(Exception ex){
		}
		
		return gpsLoc;
	}

	@Override
	public void onLocationChanged(Location aLocation) {
		// Stored before notifying so that notifyObserver can later hand the same fix to a single
		// observer.
		location=aLocation;
		notifyObservers();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	// --- Observer Pattern
	
	public void addObserver(GPSLocationListener aObserver) {
		// Avoid duplication.
		if (!observers.contains(aObserver))
		{
			// Adding the first observer starts GPS updates.
			observers.add(aObserver);
			// Start listening if not already running.
			if (!isRunning) startListening();
		}
	}
	
	public void removeObserver(GPSLocationListener aObserver) {
		if (observers.contains(aObserver))
		{
			observers.remove(aObserver);
			// Updates stop only when the last observer is removed.
			if (observers.size()==0 && isRunning) stopListening();
		}
	}
	
	public void notifyObserver(GPSLocationListener aObserver) {
		// location is null until the first update arrives.
		aObserver.onGPSLocationChanged(location);
	}
	
	public void notifyObservers() {
		for (GPSLocationListener listener : observers) {
			notifyObserver(listener);
		}
	}
	
	/**
	 * Interface for GPSLocationListeners.
	 */
	public interface GPSLocationListener {
		public void onGPSLocationChanged(Location aLocation);
	}
	
}
