/*
 * Opens the result list activity with every pin type enabled, unless the calling context already
 * is that activity.
 */
package de.selnora.android.config.actions;

import android.content.Context;
import android.content.Intent;

import de.selnora.android.EcPinType;
import de.selnora.android.SharedSettings;
import de.selnora.android.activity.ResultListActivity;
import de.selnora.android.config.ActivityAction;

public class ListActivityAction extends ActivityAction {

	@Override
	public void execute(Context context) {
		// The runtime classes are compared exactly, so a subclass of ResultListActivity would
		// still start a new list.
		if(context.getClass() != ResultListActivity.class){
			// Pin types are reset to All before the launch, so the list opens with no type filter.
			SharedSettings.getInstance(context).setEnabledPinTypes(EcPinType.All);
			context.startActivity(new Intent(context, ResultListActivity.class));
		}
	}

}
