/*
 * Opens the photo gallery activity unless the calling context is exactly a PhotoGalleryActivity,
 * so it never starts a duplicate on top of itself.
 */
package de.selnora.android.config.actions;

import android.content.Context;
import android.content.Intent;

import de.selnora.android.activity.PhotoGalleryActivity;
import de.selnora.android.config.ActivityAction;

public class PhotoGalleryActivityAction extends ActivityAction {

	@Override
	public void execute(Context context) {
		if(context.getClass() != PhotoGalleryActivity.class){
			context.startActivity(new Intent(context, PhotoGalleryActivity.class));
		}
	}

}
