/*
 * Loads per-activity menu actions once from the actions_config XML resource into a process-wide
 * singleton and serves them to activities. The constructor parses the XML into a default action
 * set plus a map keyed by activity name. getActions picks the set for the caller's simple class
 * name or falls back to the defaults. createOptionsMenu adds each action of that set to the
 * options menu, and executeAction later looks the selected item id up in the same set and runs the
 * matching action.
 */
package de.selnora.android.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.Menu;

import de.selnora.android.R;
import de.selnora.android.util.CommonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ActivityActionConfig {

	private static final String LOG_TAG = ActivityActionConfig.class.getSimpleName();
	private static final String TAG_DEFAULT_ACTIONS = "DefaultActions";
	private static final String TAG_ACTIVITY = "Activity";
	private static final String TAG_ACTION = "Action";
	
	private static final String ATTR_NAME = "name";
	private static final String ATTR_CLASS_NAME = "className";
	private static final String ATTR_ORDER = "order";
	private static final String ATTR_LABEL_ID = "labelId";
	private static final String ATTR_DRAWABLE_ID = "drawableId";
	private static final String ATTR_GROUP_ID = "groupId";
	
	/**
	 * Holds the single instance after the first getInstance call.
	 */
	private static ActivityActionConfig activityActionConfig = null;
	
	private Context context;
	/**
	 * Actions used by every activity that has no Activity element of its own in the XML.
	 */
	private ActivityActions defaultActions = new ActivityActions();
	/**
	 * Keyed by the Activity element's name attribute; a repeated name replaces the earlier set.
	 */
	private Map<String, ActivityActions> activities = new HashMap<String, ActivityActions>();

	/**
	 * Konstruktor. Lebt im Singleton für den ganzen Lebenszyklus des Programms.
	 * 
	 * @param context
	 *            Context
	 */
	private ActivityActionConfig(Context context) {
		// The application context is kept so the singleton does not hold on to an activity;
		// loadXml needs it set first.
		this.context = context.getApplicationContext();
		loadXml();
	}

	/**
	 * Created on first use. The application context of that first call is kept; contexts passed
	 * later are ignored.
	 */
	public static ActivityActionConfig getInstance(Context context) {
		if (activityActionConfig == null) {
			activityActionConfig = new ActivityActionConfig(context);
		}
		return activityActionConfig;
	}

	public static ActivityActions getActivityActions(Activity activity) {
		return getInstance(activity).getActions(activity);
	}
	
	public static void executeAction(Activity activity, int actionId) {
		ActivityActionConfig activityActionConfig = getInstance(activity);
		ActivityAction action = activityActionConfig.getAction(activity, actionId);
		// Nothing runs when the selected id matches no action in the activity's set.
		if (action != null) {
			action.execute(activity);
		}
	} 

	public static boolean createOptionsMenu (Activity activity, Menu menu) {

		// The menu item id is the action's id, the same value executeAction later receives to find
		// the action again.
		for(ActivityAction action : getActivityActions(activity)) {
			menu.add(
				action.getGroupId(), 
				action.getId(), 
				action.getOrder(), 
				action.getLabelId())			
			.setIcon(action.getDrawableId());
		}
		// Returning true lets the menu be shown, following the Android onCreateOptionsMenu
		// convention.
		return true;		
	}
	
	
	public ActivityActions getActions(Activity activity) {
		ActivityActions result = null;
		// getLocalClassName is relative to the package, e.g. "ui.MapActivity"; the regex drops
		// everything up to the last dot, leaving "MapActivity" to match against the XML name
		// attribute.
		String activityName = activity.getLocalClassName().replaceAll("^.*\\.", "");
		if(activities.containsKey(activityName)) {
			result = activities.get(activityName);
		} else {
			result = defaultActions;
		}
		return result;
	}
	
	public ActivityAction getAction(Activity activity, int actionId) {
		return getActions(activity).getAction(actionId);
	} 

	private void loadXml() {
		Resources resources = context.getResources();
		XmlResourceParser xmlResParser = resources.getXml(R.xml.actions_config);

		try {
			ActivityActions activityActions = null;
			// Default order for the next Action element; it resets per section and becomes the
			// previous action's order plus one, so an action with order 10 followed by one without
			// an order attribute gives 11.
			int order = 0;
			
			for (int eventType = xmlResParser.getEventType(); 
					eventType != XmlResourceParser.END_DOCUMENT; 
					eventType = xmlResParser.next()) {
				switch (eventType) {
				case XmlResourceParser.START_TAG:
					// A DefaultActions or Activity element opens a section; later Action elements
					// go into its set until the next section opens.
					if(xmlResParser.getName().equals(TAG_DEFAULT_ACTIONS) || xmlResParser.getName().equals(TAG_ACTIVITY)) {
						order = 0;
						if(xmlResParser.getName().equals(TAG_ACTIVITY)) {
							String activityName = xmlResParser.getAttributeValue(null, ATTR_NAME);
							activityActions = new ActivityActions(activityName);
							activities.put(activityName, activityActions);
						} else {
							activityActions = defaultActions;
						}						
					} else if (xmlResParser.getName().equals(TAG_ACTION)) {
						String actionClassName = xmlResParser.getAttributeValue(null, ATTR_CLASS_NAME);
						String actionName = xmlResParser.getAttributeValue(null, ATTR_NAME);
						
						ActivityAction action = ActivityAction.newInstance(actionClassName);
						// The class name becomes the action's name when CommonUtils.isNotNull
						// accepts it; otherwise the name attribute is used.
						action.setName(CommonUtils.isNotNull(actionClassName) ? actionClassName : actionName);
						action.setLabelId(xmlResParser.getAttributeResourceValue(null, ATTR_LABEL_ID, R.string.TODO));
						action.setDrawableId(xmlResParser.getAttributeResourceValue(null, ATTR_DRAWABLE_ID, R.drawable.icon_list));
						action.setOrder(xmlResParser.getAttributeIntValue(null, ATTR_ORDER, order));
						action.setGroupId(xmlResParser.getAttributeIntValue(null, ATTR_GROUP_ID, 0));
						
						activityActions.add(action);
						order = action.getOrder() + 1;
					}
					break;
				default:
				}
			}

		} catch (XmlPullParserException e) {
			// Parse and read errors become unchecked, so they surface from getInstance and no
			// instance is stored.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The parser is closed whether parsing succeeds or throws.
			xmlResParser.close();
		}
	}
	
}
