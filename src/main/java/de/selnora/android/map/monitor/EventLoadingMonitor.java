/*
 * Runnable that polls MapService for server events until the server returns an empty list. Then it
 * marks loading complete, loads POI categories into AppContext and switches auto-login off.
 */
package de.selnora.android.map.monitor;

import android.content.Context;

import de.selnora.android.AppContext;
import de.selnora.android.map.EventLoadingStatus;
import de.selnora.android.map.MapException;
import de.selnora.android.map.ServerEvents;
import de.selnora.android.service.MapService;

public class EventLoadingMonitor implements Runnable {

	private MapService mapService = null;
	private volatile boolean isRunning = true;
	
	public EventLoadingMonitor(Context context) {
		mapService = new MapService(context);
	}

	@Override
	public void run() {
		while (isRunning) {
			ServerEvents serverEventList = null;
			
			try {
				// throws MapException
				serverEventList = mapService.GetServerEvents();
				
			} catch (MapException e) {
				// A failed fetch retries at once, without pausing.
				continue;
			} 
			
			// Assumes a non-null list inside the result; an empty one means the server has no more
			// events.
			if (serverEventList.getServerEvents().size() == 0) {
				// STOP
				
				//store the result in the class
				EventLoadingStatus.loadComplete();
				
				// versuchen auf die poi-categories zu bekommen!
				try {
					// If this fails, the loop fetches events again after 100 ms; loadComplete has
					// already been set.
					AppContext.poiCategories = mapService.GetPoiCategories().getCategories();
	            } catch (MapException e) {
	            	// wieder von vorne
	            	try { Thread.sleep(100); } catch (InterruptedException e2) {}
	            	continue;
	            }
				
				// Autologin ausschalten
				AppContext.isAutoLogin = false;
				
				// Set only after categories load, so the thread ends just on full success.
				isRunning = false;
			} else {
				// CONTINUE
				try { Thread.sleep(200); } catch (InterruptedException e) {}
			}
		}
	}

}
