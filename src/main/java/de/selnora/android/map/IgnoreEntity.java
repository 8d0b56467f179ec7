/*
 * Bundles the three inputs that narrow a pin request, as built from the map settings. The list and
 * strings are stored as given, not copied, so later changes to the caller's list show up here.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * What a pin request leaves out: the pin filter, the ignored pin types and the enabled POI
 * categories (names separated by "," and ending in ", ").
 */
public class IgnoreEntity {

	private String filter;
	private List<String> ignorePins;
	private String enableCategory;

	public IgnoreEntity(String filter, List<String> ignorePins, String enableCategory) {
		this.filter = filter;
		this.ignorePins = ignorePins;
		this.enableCategory = enableCategory;
	}

	public String getFilter() {
		return filter;
	}

	public List<String> getIgnorePins() {
		return ignorePins;
	}

	public String getEnableCategory() {
		return enableCategory;
	}
}
