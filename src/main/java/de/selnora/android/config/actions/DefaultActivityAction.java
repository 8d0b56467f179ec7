/*
 * Starts an activity through an implicit intent whose action string CommonUtils builds from the
 * context and the configured name, and does nothing when either is null.
 */
package de.selnora.android.config.actions;

import android.content.Context;
import android.content.Intent;

import de.selnora.android.config.ActivityAction;
import de.selnora.android.util.CommonUtils;

public class DefaultActivityAction extends ActivityAction {

	@Override
	public void execute(Context context) {
		if (context != null && getName() != null) {
			Intent intent = new Intent();
			intent.setAction(CommonUtils.createActivityName(context, getName()));
			context.startActivity(intent);
		}
	}

}
