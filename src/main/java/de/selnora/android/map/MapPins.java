package de.selnora.android.map;

import java.util.List;

/**
 * Holds one batch of pins. pinCount is stored as given, not derived from the list size, and the
 * list is held, not copied.
 */
public class MapPins {

	private List<MapPin> mapPins = null;
	private int pinCount = 0;
	private String hashKey = null;
	
	public MapPins(List<MapPin> aMapPins, int pinCount, String hashKey) {
		
		this.setMapPins(aMapPins);
		this.setPinCount(pinCount);
		this.setHashKey(hashKey);
	}

	/**
	 * @return the mapPins
	 */
	public List<MapPin> getMapPins() {
		return mapPins;
	}

	/**
	 * @param mapPins the mapPins to set
	 */
	public void setMapPins(List<MapPin> mapPins) {
		this.mapPins = mapPins;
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
	 * @return the hashKey
	 */
	public String getHashKey() {
		return hashKey;
	}

	/**
	 * @param hashKey the hashKey to set
	 */
	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}
}
