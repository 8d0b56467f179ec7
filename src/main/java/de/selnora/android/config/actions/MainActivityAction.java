/*
 * Opens the main activity unless the calling context is exactly a MainActivity, so it never starts
 * a duplicate on top of itself.
 */
package de.selnora.android.config.actions;

import android.content.Context;
import android.content.Intent;

import de.selnora.android.activity.MainActivity;
import de.selnora.android.config.ActivityAction;

public class MainActivityAction extends ActivityAction {

	@Override
	public void execute(Context context) {
		if(context.getClass() != MainActivity.class){
			context.startActivity(new Intent(context, MainActivity.class));
		}
	}

}
