/*
 * Keeps one shared count of free connection permits, starting at AppConstants.MAX_CONNECTION;
 * acquirePermit takes one and returnPermit adds one, both synchronized on the single instance.
 */
package de.selnora.android.net;

import de.selnora.android.AppConstants;

public class ConnectionSemaphore {
	
	private static ConnectionSemaphore myself = new ConnectionSemaphore();
	
	private int availablePermits = 0;
	
	private ConnectionSemaphore() {
		availablePermits = AppConstants.MAX_CONNECTION;
	}
	
	public static ConnectionSemaphore getSingleton() {
		return myself;
	}
	
	public synchronized boolean acquirePermit() {
		boolean wasGranted = false;
		// Never waits: with no permit left it returns false at once.
		if (availablePermits > 0) {
			availablePermits --;
			wasGranted = true;
		}
		return wasGranted;
	}
	
	public synchronized void returnPermit() {
		availablePermits ++;
	}
}
