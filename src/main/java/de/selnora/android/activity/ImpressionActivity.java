/*
 * Loads a web page in a WebView and offers two maintenance buttons. The URL comes from the URL
 * extra or, when that is absent, from the navigation item for the given category id. One button
 * clears the cache. The other clears the settings, resets the map feeds and reopens the map with
 * the reset flag.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.config.NavigationConfig;
import de.selnora.android.config.NavigationItem;
import de.selnora.android.service.MapFeedReseter;
import de.selnora.android.util.CacheManager;
import de.selnora.android.util.CommonUtils;

public class ImpressionActivity extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.impressum_layout);
		WebView wbvDefault = (WebView) findViewById(R.id.wbvDefault);

		String url = getIntent().getStringExtra(AppConstants.URL);

		if ( url == null ) {
			// -1 stands in when no category id was passed; if no navigation item is found, url
			// remains null.
			int categoryId = getIntent().getIntExtra(AppConstants.CATEGORY_ID, -1);

			NavigationItem navItem =
				NavigationConfig
					.getInstance(this)
						.getNavigationItem(categoryId);

			if ( navItem != null ) {
				url = navItem.getUrl();
			}
		}

		wbvDefault.loadUrl(url);

		final Button btnClearImage = (Button) findViewById(R.id.btnClearImage);
		btnClearImage.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Execute clear action now
					CacheManager.clearAll();
				}
			});
		final Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Settings are cleared before the feeds are reset. The map is started last, with
				// RESET_MAP as both key and value, so it receives the reset flag.
				CommonUtils.clearSetting(ImpressionActivity.this);
				MapFeedReseter.resetFeeds(ImpressionActivity.this);
				startActivity(new Intent(ImpressionActivity.this, eContentMapsActivity.class).putExtra(AppConstants.RESET_MAP, AppConstants.RESET_MAP));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu and its actions come from ActivityActionConfig, and a selection runs
		// executeAction before the default handling.
		return ActivityActionConfig.createOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActivityActionConfig.executeAction(this, item.getItemId());
		return super.onOptionsItemSelected(item);
	}
}
