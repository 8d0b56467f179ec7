package de.selnora.android.config;

import java.util.ArrayList;

/**
 * The options-menu actions of one activity, or the default ones when it has no name.
 */
public class ActivityActions extends ArrayList<ActivityAction> {

	private static final long serialVersionUID = 1L;

	private String activityName;

	public ActivityActions() {
		this(null);
	}

	public ActivityActions(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityName() {
		return activityName;
	}

	/**
	 * The action with that id, or null.
	 */
	public ActivityAction getAction(int id) {
		for (ActivityAction action : this) {
			if (action.getId() == id) {
				return action;
			}
		}
		return null;
	}
}
