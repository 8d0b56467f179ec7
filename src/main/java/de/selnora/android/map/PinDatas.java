/*
 * One page of a paged pin query: count and pageCount are the server's totals over all pages, while
 * the list holds only this page's pins.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * One page of pin details with the server's total count and page count.
 */
public class PinDatas {

	private int count;
	private int pageCount;
	private List<PinData> pinDatas;

	public PinDatas(int count, int pageCount, List<PinData> pinDatas) {
		this.count = count;
		this.pageCount = pageCount;
		this.pinDatas = pinDatas;
	}

	public int getCount() {
		return count;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<PinData> getPinDatas() {
		return pinDatas;
	}
}
