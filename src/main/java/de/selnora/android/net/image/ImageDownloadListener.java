/*
 * Receives the result map of one ImageDownloader run, on success or on failure.
 */
package de.selnora.android.net.image;

import java.util.Map;

public interface ImageDownloadListener {
	public void onDownloadComplete(Map<String, Object> aResult);
	public void onDownloadFailure(Map<String, Object> aResult);
}
