/*
 * Thin wrapper around a list of ServerEvent; EventLoadingMonitor treats an empty list as the
 * signal that loading has finished.
 */
package de.selnora.android.map;

import java.util.List;

public class ServerEvents {

	private List<ServerEvent> serverEvents = null;
	
	public ServerEvents(List<ServerEvent> aServerEvents) {
		this.setServerEvents(aServerEvents);
	}
	
	/**
	 * @return the serverEvents
	 */
	public List<ServerEvent> getServerEvents() {
		return serverEvents;
	}

	/**
	 * @param aServerEvents the serverEvents to set
	 */
	public void setServerEvents(List<ServerEvent> aServerEvents) {
		this.serverEvents = aServerEvents;
	}
}
