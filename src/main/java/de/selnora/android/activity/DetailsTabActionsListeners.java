/*
 * Wires the start, destination and map buttons of a detail screen so each opens
 * eContentMapsActivity at the pin's coordinates. enableOnClickListeners attaches one shared
 * listener, which reads the PinData from the host's intent on every click and branches on the
 * button id.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.map.PinData;

/**
 * Click listeners for the start, destination and map buttons of the detail views.
 */
public class DetailsTabActionsListeners {

	private Activity activity;

	public DetailsTabActionsListeners(Activity activity) {
		this.activity = activity;
	}
	
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Read at click time, so the host's intent must carry a PinData under RESULT_OBJECT.
			PinData pd = (PinData) activity.getIntent().getSerializableExtra(
					AppConstants.RESULT_OBJECT);

			final Intent intent;
			switch (v.getId()) {
			case R.id.startBtn:
				intent = new Intent(activity, eContentMapsActivity.class);
				// The marker kind is sent as an extra whose key and value are the same constant,
				// followed by latitude and longitude.
				activity.startActivity(intent.putExtra(AppConstants.START_PIN, AppConstants.START_PIN).putExtra(
						AppConstants.LATITUDE, pd.getLat()).putExtra(AppConstants.LONGITUDE, pd.getLon()));
				break;
			case R.id.destinationBtn:
				intent = new Intent(activity, eContentMapsActivity.class);
				activity.startActivity(intent.putExtra(AppConstants.DESTINATION_PIN,
						AppConstants.DESTINATION_PIN).putExtra(AppConstants.LATITUDE, pd.getLat()).putExtra(
						AppConstants.LONGITUDE, pd.getLon()));
				break;
			case R.id.mapBtn:
				intent = new Intent();
				// Only the map button also sends the pin's content id.
				activity.startActivity(intent.setClass(
						activity, eContentMapsActivity.class).putExtra(AppConstants.MAP_BTN, AppConstants.MAP_BTN)
						.putExtra(AppConstants.LATITUDE, pd.getLat()).putExtra(AppConstants.LONGITUDE,
								pd.getLon()).putExtra(AppConstants.CONTENT_ID,
										pd.getContentId()));
			}
		}
	};

	/**
	 * The host's layout must contain all three ids; a missing one makes findViewById return null
	 * and the call throw.
	 */
	protected void enableOnClickListeners() {
		activity.findViewById(R.id.startBtn).setOnClickListener(onBtnClickListener);
		activity
				.findViewById(R.id.destinationBtn).setOnClickListener(onBtnClickListener);
		activity.findViewById(R.id.mapBtn).setOnClickListener(onBtnClickListener);
	}

}
