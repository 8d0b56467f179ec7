/*
 * Immutable category id and name. CommonUtils sends the ids of switched-off categories as numbers,
 * each ended by ';'.
 */
package de.selnora.android.map;

/**
 * A POI category of the map service; its id is its index in the service's list.
 */
public class PoiCategory {

	private int id;
	private String name;

	public PoiCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
