/*
 * Tree node for the navigation menu that is itself the list of its children and carries a label,
 * activity, icon, URL, filter and enabled category names. Passing a parent to the constructor or
 * setParent appends the node to that parent, so the tree is built just by creating nodes in order.
 * getId is the node's hashCode, which mixes the children list and all attribute fields, so an id
 * only matches while the node and its subtree stay unchanged. findItem searches the subtree
 * depth-first by that id, and getEnabledPinTypes folds category names into EcPinType flags.
 */
package de.selnora.android.config;

import de.selnora.android.EcPinType;

import java.util.ArrayList;

public class NavigationItem extends ArrayList<NavigationItem> {

	private static final long serialVersionUID = -5667127875782112119L;
	
	private NavigationItem parent;
	private String activity;
	private String label;
	private String icon;
	private String url;
	private String filter;
	private ArrayList<String> enabledCategories = new ArrayList<String>();
	
	public NavigationItem(NavigationItem parent) {
		super();
		setParent(parent);
	}

	/**
	 * @return the parent
	 */
	public NavigationItem getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(NavigationItem parent) {
		this.parent = parent;
		// A null parent leaves the node as a tree root.
		if(parent != null) {
			parent.add(this);
		}
	}

	/**
	 * The id is the content-based hash, so two nodes with equal fields and children share an id
	 * and findItem returns the first one it reaches.
	 */
	public int getId() {
		return hashCode();
	}

	/**
	 * @return the activity
	 */
	public String getActivity() {
		return activity;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(String activity) {
		this.activity = activity;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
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
	 * @return the filter
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * @param filter the filter to set
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public void addEnabledCategory(String enabledCategory) {
		enabledCategories.add(enabledCategory);
	}

	public int getEnabledPinTypes() {
		int result = 0; 
		// With no categories every pin type is enabled; otherwise only the five known names add
		// flags, so ["Hotel", "Foo"] yields just the Hotel flag and only unknown names yield 0.
		if(enabledCategories.size() > 0) {
			
			if(enabledCategories.contains("Hotel")) {
				result |= EcPinType.Hotel;
			}			
			if(enabledCategories.contains("Event")) {
				result |= EcPinType.Event;
			}
			if(enabledCategories.contains("Gastro")) {
				result |= EcPinType.Gastro;
			}
			if(enabledCategories.contains("Poi")) {
				result |= EcPinType.Poi;
			}
			if(enabledCategories.contains("Tour")) {
				result |= EcPinType.Tour;
			}	
			
		} else {
			result = EcPinType.All;
		}
		return result;
	}
	
	public NavigationItem findItem(int categoryId) {
		
		NavigationItem result = null;
		
		// Pre-order search: each child is checked, then its whole subtree, before the next
		// sibling.
		for(NavigationItem navItem : this) {
			if(navItem.getId() == categoryId) {
				result = navItem;
				break;
			} else {
				result = navItem.findItem(categoryId);
				if(result != null) {
					break;
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// ArrayList's hash covers the children, so a node's hash includes its whole subtree; the
		// parent field is left out, which avoids recursing back up.
		int result = super.hashCode();
		result = prime * result + ((activity == null) ? 0 : activity.hashCode());
		result = prime * result + ((enabledCategories == null) ? 0 : enabledCategories.hashCode());
		result = prime * result + ((filter == null) ? 0 : filter.hashCode());
		result = prime * result + ((icon == null) ? 0 : icon.hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The list comparison checks the children element by element; the parent is not compared.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		NavigationItem other = (NavigationItem) obj;
		if (activity == null) {
			if (other.activity != null)
				return false;
		} else if (!activity.equals(other.activity))
			return false;
		if (enabledCategories == null) {
			if (other.enabledCategories != null)
				return false;
		} else if (!enabledCategories.equals(other.enabledCategories))
			return false;
		if (filter == null) {
			if (other.filter != null)
				return false;
		} else if (!filter.equals(other.filter))
			return false;
		if (icon == null) {
			if (other.icon != null)
				return false;
		} else if (!icon.equals(other.icon))
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

}
