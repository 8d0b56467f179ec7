/*
 * Unchecked exception carrying a message and cause; EventLoadingMonitor catches it to retry.
 */
package de.selnora.android.map;

public class MapException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MapException(String errorMessage, Throwable t) {
		// Message an Superklasse weiterschicken
		super(errorMessage, t);
	}

}
