/*
 * Holds one detail tab of a pin: its title, icon, URL, whether it is the tab shown first, and its
 * position among the tabs. Being Serializable lets it go into a Bundle or Intent extra.
 */
package de.selnora.android.details;

import java.io.Serializable;

/**
 * One detail page of a pin: a tab with title and icon showing a URL.
 */
public class PinDataPageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String url;
	private boolean defaultPage;
	/**
	 * Set by the caller; nothing here keeps indexes unique or in order.
	 */
	private int pageIndex;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isDefaultPage() {
		return defaultPage;
	}

	public void setDefaultPage(boolean defaultPage) {
		this.defaultPage = defaultPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
