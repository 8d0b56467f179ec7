/*
 * Opens the maps activity with the MAP_SEARCH extra, using the constant as both key and value.
 * Unlike the other actions, it launches even when called from the maps activity itself.
 */
package de.selnora.android.config.actions;

import android.content.Context;
import android.content.Intent;

import de.selnora.android.AppConstants;
import de.selnora.android.activity.eContentMapsActivity;
import de.selnora.android.config.ActivityAction;

public class SearchActivityAction extends ActivityAction {

	@Override
	public void execute(Context context) {
		context.startActivity(new Intent(context, eContentMapsActivity.class).putExtra(AppConstants.MAP_SEARCH, AppConstants.MAP_SEARCH));
	}
}
