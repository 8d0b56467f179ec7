/*
 * Holds the id of one server-side loading event and nothing else.
 */
package de.selnora.android.map;

/**
 * A feed-loading event the server still works on.
 */
public class ServerEvent {

	private String eventId;

	public ServerEvent(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}
}
