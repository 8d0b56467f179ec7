/*
 * The constructor copies both lists into ArrayLists, which are Serializable, so the object can go
 * into an Intent extra. Later changes to the caller's lists don't reach it. The getters hand out
 * these copies themselves, so changes made through them do.
 */
package de.selnora.android.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What PinListActivity needs to list the pins of a cluster: its bounds and the ignored pin types.
 */
public class ClusterDataSource implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MapLatLong> points;
	private ArrayList<String> ignoreList;

	public ClusterDataSource(List<MapLatLong> points, List<String> ignoreList) {
		this.points = new ArrayList<MapLatLong>(points);
		this.ignoreList = new ArrayList<String>(ignoreList);
	}

	public List<MapLatLong> getPoints() {
		return points;
	}

	public List<String> getIgnoreList() {
		return ignoreList;
	}
}
