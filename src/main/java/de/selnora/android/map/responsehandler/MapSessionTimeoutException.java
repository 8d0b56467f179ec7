/*
 * Unchecked, so it passes through the handlers' catch clauses to the caller.
 */
package de.selnora.android.map.responsehandler;

public class MapSessionTimeoutException extends RuntimeException
{

    private static final long serialVersionUID = 1L;
}
