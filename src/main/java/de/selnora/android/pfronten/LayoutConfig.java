/*
 * Tells shared code which layout resource renders the result list.
 */
package de.selnora.android.pfronten;

import de.selnora.android.ILayoutConfig;

public class LayoutConfig implements ILayoutConfig {

	public int getResultListLayoutId() {
		return R.layout.result_list_view;
	}

}
