/*
 * Wraps the list of POI categories the service sends, as PoiCategoriesResponseHandler builds it.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * The answer of GetPoiCategories.
 */
public class PoiCategories {

	private List<PoiCategory> categories;

	public PoiCategories(List<PoiCategory> categories) {
		this.categories = categories;
	}

	public List<PoiCategory> getCategories() {
		return categories;
	}
}
