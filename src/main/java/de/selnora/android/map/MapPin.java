package de.selnora.android.map;

import android.text.TextUtils;

import de.selnora.android.AppContext;

import java.util.List;

/**
 * Map marker data; location is not set by the constructor and stays null until setLocation is
 * called.
 */
public class MapPin {

	private List<MapLatLong> mapLatLong = null;
	private MapLatLong location = null;
	private String category = null;
	private int pinCount = 0;
	private boolean isSinglePin = false;
	private String url = null;
	
	public MapPin(List<MapLatLong> aMapLatLong, String category,
			int pinCount, boolean isSinglePin, String url) {
		
		this.setMapLatLong(aMapLatLong);
		this.setCategory(category);
		this.setPinCount(pinCount);
		this.setSinglePin(isSinglePin);
		this.setUrl(url);		
	}

	/**
	 * @return the mapLatLong
	 */
	public List<MapLatLong> getMapLatLong() {
		return mapLatLong;
	}

	/**
	 * @param aMapLatLong the mapLatLong to set
	 */
	public void setMapLatLong(List<MapLatLong> aMapLatLong) {
		this.mapLatLong = aMapLatLong;
	}

	/**
	 * @return the location
	 */
	public MapLatLong getLocation() {
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(MapLatLong location) {
		this.location = location;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param aCategory the category to set
	 */
	public void setCategory(String aCategory) {
		this.category = aCategory;
	}

	/**
	 * @return the pinCount
	 */
	public int getPinCount() {
		return pinCount;
	}

	/**
	 * @param pinCount the pinCount to set
	 */
	public void setPinCount(int pinCount) {
		this.pinCount = pinCount;
	}

	/**
	 * @return the isSinglePin
	 */
	public boolean isSinglePin() {
		return isSinglePin;
	}

	/**
	 * @param isSinglePin the isSinglePin to set
	 */
	public void setSinglePin(boolean isSinglePin) {
		this.isSinglePin = isSinglePin;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Only pins of category "5" resolve a POI category. Their url must then hold a decimal
	 * integer, which is the key into AppContext.poiCategories; otherwise Integer.parseInt throws
	 * NumberFormatException. Returns null for other categories, an empty url, a missing map or no
	 * matching entry.
	 */
	public PoiCategory getPoiCategory() {
		if ("5".equals(category) && (!TextUtils.isEmpty(url))
				&& AppContext.poiCategories != null && AppContext.poiCategories.get(Integer.parseInt(url)) != null) {
			return AppContext.poiCategories.get(Integer.parseInt(url));
		} else {
			return null;
		}
	}
}
