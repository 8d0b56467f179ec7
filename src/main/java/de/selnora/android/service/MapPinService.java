/*
 * Starts a pin image download on a new thread once a shared connection permit is obtained.
 */
package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.net.ConnectionSemaphore;
import de.selnora.android.net.image.ImageDownloadListener;
import de.selnora.android.net.image.ImageDownloader;

public class MapPinService {

	public void downloadPin(Context context, double latitude, double longitude, String category, String pinUrl, ImageDownloadListener listener) {
		ConnectionSemaphore semaphore = ConnectionSemaphore.getSingleton();
		// Waits in 100 ms steps and blocks the caller until a permit is free; interrupts are
		// swallowed and the wait continues. The semaphore is then handed to the downloader.
		while (!semaphore.acquirePermit()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
		ImageDownloader downloader = new ImageDownloader(context, latitude, longitude, category, pinUrl);
		downloader.addListener(listener);
		downloader.setConnectionSemaphore(semaphore);
		
		Thread downloadThread = new Thread(downloader);
		downloadThread.start();
	}
}
