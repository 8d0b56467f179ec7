/*
 * Builds a navigation tree once per process from the navigation_config XML resource and exposes
 * its levels as lists of maps for list views. loadXml walks the parser events and attaches each
 * NavigationItem to a parent chosen by comparing its element depth with the depth of the last item
 * seen; items add themselves to their parent when constructed. getRootList turns a node's children
 * into maps keyed by AppConstants names, and getSubList and getNavigationItem find a node by the
 * hash-based id those maps carry.
 */
package de.selnora.android.config;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.util.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class NavigationConfig {

	private static final String TAG_NAVIGATION_ITEM = "NavigationItem";
	private static final String TAG_ENABLED_CATEGORY = "EnabledCategory";

	private static final String ATTR_LABEL = "label";
	private static final String ATTR_ACTIVITY = "activity";
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_URL = "url";
	private static final String ATTR_FILTER = "filter";
	private static final String ATTR_CATEGORY_NAME = "name";
	
	/**
	 * Depth of top-level NavigationItem elements: the document's root element has depth 1, so its
	 * children have depth 2.
	 */
	private static final int FIRST_NAV_ITEM_DEPTH = 2;
	
	private static NavigationConfig navigationConfig = null;

	private Context context;

	private NavigationItem rootItem = null;
	
	/**
	 * Konstruktor. Lebt im Singleton für den ganzen Lebenszyklus des Programms.
	 * 
	 * @param context
	 *            Context
	 */
	private NavigationConfig(Context context) {
		this.context = context.getApplicationContext();
		// The root has no parent and no attributes; only its children are listed by getRootList().
		rootItem = new NavigationItem(null);
		loadXml();
	}
	
	private String createActivityName(String activityShortName) {
		// Expands the short activity name from the XML via CommonUtils into the name stored on the
		// item.
		return CommonUtils.createActivityName(
				context, 
				activityShortName);
	}

	public static NavigationConfig getInstance(Context context) {
		if (navigationConfig == null) {
			navigationConfig = new NavigationConfig(context);
		}
		return navigationConfig;
	}

	/**
	 * Returns null when no item in the tree has this id.
	 */
	public NavigationItem getNavigationItem(int categoryId) {
		return rootItem.findItem(categoryId);
	}

	public ArrayList<HashMap<String, Object>> getRootList() {
		return getRootList(rootItem);
	}

	public ArrayList<HashMap<String, Object>> getSubList(int categoryId) {
		NavigationItem foundItem = rootItem.findItem(categoryId);
		if (foundItem != null) {
			return getRootList(foundItem);
		}
		// An unknown id gives null, not an empty list.
		return null;
	}

	public ArrayList<HashMap<String, Object>> getRootList(NavigationItem rootItem) {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		for (NavigationItem navItem : rootItem) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The id is NavigationItem.getId, the value getSubList and getNavigationItem expect
			// back.
			map.put(AppConstants.CATEGORY_ID, navItem.getId());
			map.put(AppConstants.CATEGORY_LABEL, navItem.getLabel());
			map.put(AppConstants.ACTION_NAME, navItem.getActivity());
			map.put(AppConstants.CATEGORY_ICON, navItem.getIcon());
			map.put(AppConstants.CATEGORY_FILTER, navItem.getFilter());
			result.add(map);
		}
		return result;
	}
	
	private void loadXml() {
		Resources resources = context.getResources();
		XmlResourceParser xmlResParser = resources.getXml(R.xml.navigation_config);

		try {	
			NavigationItem currentParent = rootItem;
			NavigationItem currentNavigationItem = null;
			int lastDepth = FIRST_NAV_ITEM_DEPTH;
			
			for (int eventType = xmlResParser.getEventType();
					eventType != XmlResourceParser.END_DOCUMENT; 
					eventType = xmlResParser.next()) {
				
				switch (eventType) {
					case XmlResourceParser.START_TAG:
						if(xmlResParser.getName().equals(TAG_NAVIGATION_ITEM)) {
							// A deeper element than the last item means it is nested in that item,
							// which becomes the parent: after item A at depth 2, item B at depth 3
							// is attached to A.
							if(lastDepth < xmlResParser.getDepth()) {
								currentParent = currentNavigationItem;
							}
							lastDepth = xmlResParser.getDepth();
							// The constructor appends the new item to currentParent's children.
							currentNavigationItem = new NavigationItem(currentParent);
							
							currentNavigationItem.setLabel(xmlResParser.getAttributeValue(null, ATTR_LABEL));
							
							currentNavigationItem.setActivity(createActivityName(xmlResParser.getAttributeValue(null, ATTR_ACTIVITY)));
							currentNavigationItem.setIcon(xmlResParser.getAttributeValue(null, ATTR_ICON));
							currentNavigationItem.setUrl(xmlResParser.getAttributeValue(null, ATTR_URL));
							currentNavigationItem.setFilter(xmlResParser.getAttributeValue(null, ATTR_FILTER));
						} else if(xmlResParser.getName().equals(TAG_ENABLED_CATEGORY)) {
							// An EnabledCategory element applies to the most recently started
							// item, which is its enclosing NavigationItem.
							currentNavigationItem.addEnabledCategory(xmlResParser.getAttributeValue(null, ATTR_CATEGORY_NAME));
						}
						
						break;
					case XmlResourceParser.END_TAG:
						if(xmlResParser.getName().equals(TAG_NAVIGATION_ITEM)) {
							// Closing at a shallower depth than the last recorded one ends a
							// nested level: B ends at depth 3 with no change, then A ends at depth
							// 2 < 3, so the parent moves from A back to the root.
							if(lastDepth > xmlResParser.getDepth()) {
								currentParent = currentParent.getParent();
							}
							lastDepth = xmlResParser.getDepth();						
						}
						break;
					default:
				}
			}

		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			xmlResParser.close();
		}
	}
	
}
