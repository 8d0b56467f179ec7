/*
 * Immutable description of one routing option: its id, whether it can be chosen, an icon, and an
 * info title and text to show about it.
 */
package de.selnora.android.map;

/**
 * A routing provider of the map service (car, bus, bike, ...), as InitConfig lists it.
 */
public class RoutingType {

	private String id;
	/**
	 * Kept as sent; this class does nothing to hide a disabled type.
	 */
	private boolean enabled;
	private String icon;
	private String infoTitle;
	private String infoText;

	public RoutingType(String id, boolean enabled, String icon, String infoTitle, String infoText) {
		this.id = id;
		this.enabled = enabled;
		this.icon = icon;
		this.infoTitle = infoTitle;
		this.infoText = infoText;
	}

	public String getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getIcon() {
		return icon;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public String getInfoText() {
		return infoText;
	}
}
