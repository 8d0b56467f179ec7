/*
 * Shows one pin's details from the PinData in the intent. Title, category, distance and an HTML
 * body are filled in at once. The photo at the pin's URL is downloaded on a background thread
 * behind a progress dialog. That thread stores the bitmap in bm and posts LOAD_END to mHandler,
 * which shows or hides the image on the main thread. A boolean extra chooses between the one-page
 * layout, which has action buttons, and the plain layout used inside the tab screen.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.map.PinData;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.util.MapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DetailsActivity extends Activity {
	private String mUrl = "";
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The loader thread reports through it, and only LOAD_END has a case.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// LOAD_END arrives after the loader ends, whether it succeeded or failed. With a URL
			// but a failed download, bm is still null and the image view is set to show nothing.
			case AppConstants.LOAD_END:
				endLoading();
				ImageView imvPhoto = (ImageView) findViewById(R.id.imvPhotoD);
				if (CommonUtils.isNotNull(mUrl)) {
					imvPhoto.setImageBitmap(bm);
				} else {
					imvPhoto.setVisibility(View.GONE);
				}
				break;
			}
		}

	};
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the loader thread and read only after LOAD_END, so it stays null when there is no
	 * URL or the download fails.
	 */
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to true, so a caller that omits the extra gets the one-page layout with action
		// buttons; DetailsTabActivity passes false.
		boolean isActionBarVisible = getIntent().getBooleanExtra(
				AppConstants.DETAILS_SHOW_ACTION_BAR, true);

		if (isActionBarVisible) {
			setContentView(R.layout.details_onepage_layout);
		} else {
			setContentView(R.layout.details_layout);
		}
		WebView wbvDefault = (WebView) findViewById(R.id.wbvDetails);

		// The intent must carry a PinData under RESULT_OBJECT; otherwise pd is null and the calls
		// below throw.
		PinData pd = (PinData) getIntent().getSerializableExtra(
				AppConstants.RESULT_OBJECT);

		CommonUtils.updateTourString(this, pd);

		mUrl = pd.getUrl();

		// The dialog is shown before the thread starts. The handler runs on the main thread, so
		// LOAD_END is handled only after onCreate returns and endLoading finds mProgressDialog
		// set.
		startLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// LOAD_START has no case in the handler.
				mHandler.sendEmptyMessage(AppConstants.LOAD_START);
				// Without a URL no connection is made, but LOAD_END is still sent so the dialog
				// closes and the handler hides the image view.
				if (CommonUtils.isNotNull(mUrl)) {
					InputStream stream = null;
					try {
						stream = new URL(mUrl).openStream();
						bm = BitmapFactory.decodeStream(stream);
					} catch (Exception ex) {
					} finally {
						try {
							if (stream != null)
								stream.close();
						} catch (IOException e) {
						}
					}
				}
				mHandler.sendEmptyMessage(AppConstants.LOAD_END);
			}

		}).start();

		final TextView txvName = (TextView) findViewById(R.id.txvNameD);
		if (CommonUtils.isNotNull(pd.getTitle())) {
			txvName.setText(MapUtils.formatTitle(pd.getTitle()));
		}

		final TextView txvType = (TextView) findViewById(R.id.txvTypeD);
		if (CommonUtils.isNotNull(pd.getCategory())) {
			txvType.setText(MapUtils.formatCategory(pd.getCategory()));
		}

		final TextView txvDistance = (TextView) findViewById(R.id.txvDistanceD);
		if (CommonUtils.isNotNull(pd.getDistance())) {
			txvDistance.setText(getResources().getString(R.string.distance,
					MapUtils.formatDistance(pd.getDistance())));
		}

		if (CommonUtils.isNotNull(pd.getDetails())) {
			wbvDefault.loadDataWithBaseURL("about:blank", pd.getDetails(),
					"text/html", "utf-8", null);
		}

		// Only the one-page layout contains the start, destination and map buttons, so the
		// listeners are wired only for it.
		if (isActionBarVisible) {
			new DetailsTabActionsListeners(this).enableOnClickListeners();
		}
	}

	private void startLoading() {
		String msg = getResources().getString(R.string.loading);
		// Shown as non-cancelable, so only endLoading closes it once LOAD_END arrives.
		mProgressDialog = ProgressDialog.show(this, "", msg, false, false);
	}

	private void endLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return ActivityActionConfig.createOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActivityActionConfig.executeAction(this, item.getItemId());
		return super.onOptionsItemSelected(item);
	}
}
