/*
 * Checked wrapper for I/O and JSON failures in the handlers that keeps the original cause.
 */
package de.selnora.android.map.responsehandler;

public class ResponseHandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResponseHandlerException(String message, Throwable t) {
        super(message, t);
    }
}
