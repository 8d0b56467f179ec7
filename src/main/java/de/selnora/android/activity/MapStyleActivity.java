/*
 * Lets the user pick a map style with three buttons, returns it as the MAP_STYLE extra of an OK
 * result and closes.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.selnora.android.AppConstants;
import de.selnora.android.MapConstants;
import de.selnora.android.R;

public class MapStyleActivity extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_style_layout);

		final Button btnRoad = (Button) findViewById(R.id.btnRoad);
		btnRoad.setOnClickListener(new BtnClickListener());

		final Button btnTopo = (Button) findViewById(R.id.btnTopo);
		btnTopo.setOnClickListener(new BtnClickListener());

		final Button btnAerial = (Button) findViewById(R.id.btnAerial);
		btnAerial.setOnClickListener(new BtnClickListener());
	}

	public void backToMapView(final String mapStyle) {
		final Intent intent = new Intent();
		intent.putExtra(AppConstants.MAP_STYLE, mapStyle);
		// When embedded in a parent activity such as a tab host, the result is set on the parent
		// so that it reaches whoever started the parent; otherwise it is set on this activity.
		if (getParent() == null) {
			setResult(RESULT_OK, intent);
		} else {
			getParent().setResult(RESULT_OK, intent);
		}
		// finish hands the result back, so setResult has to come before it.
		finish();
	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View arg0) {
			// The map side receives the style codes as the "map style" extra; the aerial button
			// gives the hybrid style.
			switch (arg0.getId()) {
			// Aerial maps to the hybrid style. An id matching no case does nothing and leaves the
			// activity open.
			case R.id.btnRoad:
				backToMapView(MapConstants.road);
				break;
			case R.id.btnTopo:
				backToMapView(MapConstants.topo);
				break;
			case R.id.btnAerial:
				backToMapView(MapConstants.hybrid);
				break;
			}
		}

	}

}
