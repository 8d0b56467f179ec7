/*
 * Opens the maps activity unless the calling context is exactly an eContentMapsActivity, so it
 * never starts a duplicate on top of itself.
 */
package de.selnora.android.config.actions;

import android.content.Context;
import android.content.Intent;

import de.selnora.android.activity.eContentMapsActivity;
import de.selnora.android.config.ActivityAction;

public class MapActivityAction extends ActivityAction {

	@Override
	public void execute(Context context) {
		if(context.getClass() != eContentMapsActivity.class){
			context.startActivity(new Intent(context, eContentMapsActivity.class));
		}
	}

}
