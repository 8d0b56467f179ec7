/*
 * ArrayList of RoutingType that can return a new list of only the entries whose isEnabled is true,
 * in their original order.
 */
package de.selnora.android.map;

import java.util.ArrayList;

public class RoutingTypes extends ArrayList<RoutingType> {

	private static final long serialVersionUID = -8373730214337314258L;
	
	public RoutingTypes() {
		
	}
	
	public RoutingTypes getEnabledRoutingTypes() {
		RoutingTypes enabledRoutingTypes = new RoutingTypes();
		for (RoutingType routingType : this) {
			if (routingType.isEnabled()) {
				enabledRoutingTypes.add(routingType);
			}
		}
		return enabledRoutingTypes;
	}

}
