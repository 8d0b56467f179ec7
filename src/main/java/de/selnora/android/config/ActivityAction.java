package de.selnora.android.config;

import android.content.Context;

import de.selnora.android.config.actions.DefaultActivityAction;

/**
 * An options-menu action read from R.xml.actions_config. Each instance gets its own id, which is
 * the id of its menu item.
 */
public abstract class ActivityAction {

	private static final String ACTIONS_PACKAGE = DefaultActivityAction.class.getPackage().getName();
	private static int nextId = 1;

	private final int id;
	private String name;
	private int labelId;
	private int drawableId;
	private int order;
	private int groupId;

	public ActivityAction() {
		synchronized (ActivityAction.class) {
			id = nextId++;
		}
	}

	/**
	 * Gives an instance of the config.actions class of that name, or a DefaultActivityAction when
	 * there is none.
	 */
	public static ActivityAction newInstance(String className) {
		try {
			return (ActivityAction) Class.forName(ACTIONS_PACKAGE + "." + className).newInstance();
		} catch (Exception e) {
			return new DefaultActivityAction();
		}
	}

	public abstract void execute(Context context);

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
