/*
 * Checked exception a start-up step throws, keeping a message and the cause.
 */
package de.selnora.android.init;

/**
 * A start-up step failed.
 */
public class InitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitializationException(String message, Throwable t) {
		super(message, t);
	}
}
