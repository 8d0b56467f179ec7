/*
 * Builds a bottom tab screen for a pin, with one tab and one radio button for each detail page in
 * the pin's options. The page URL decides which activity fills each tab. The radio group drives
 * the tab host: checking a button shows the tab at the checked id. The default page is checked
 * last, so the change listener handles it like a user tap.
 */
package de.selnora.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.details.PinDataPageItem;
import de.selnora.android.map.PinData;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.widgets.DetailPageRadioButton;

import java.io.IOException;
import java.net.MalformedURLException;

public class DetailsTabActivity extends TabActivity {

	private static final String LOG_TAG = "DetailsTabActivity";
	private PinData pinData = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_tab_bottom_layout);

		pinData = (PinData) getIntent().getSerializableExtra(AppConstants.RESULT_OBJECT);
		CommonUtils.updateTourString(this, pinData);

		if ( pinData.getPinDataOptions().containsDetailPages()) {
			for ( PinDataPageItem pageItem : pinData.getPinDataOptions().getDetailPages() ) {
				// Tabs are added in list order, but each radio button's id is its page index. The
				// list order must therefore match the indices for a checked id to name the right
				// tab.
				createTabEntry(pageItem);
			}
		}

		getRadioGroupDetails().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				PinDataPageItem pageItem =
					pinData.getPinDataOptions().getDetailPageAt(checkedId);

				if ( pageItem.getUrl().contains("ec://home")) {
					startActivity(new Intent(DetailsTabActivity.this, MainActivity.class));
				}

				getTabHost().setCurrentTab(checkedId);
			}
		});

		// Checking the default index fires the listener set above, which then shows that tab.
		getRadioGroupDetails().check(pinData.getPinDataOptions().getDefaultDetailPageIndex());

		new DetailsTabActionsListeners(this).enableOnClickListeners();
	}

	private RadioGroup getRadioGroupDetails() {
		return (RadioGroup) findViewById(R.id.radioGroupDetails);
	}

	private void createTabEntry(final PinDataPageItem pageItem) {
		TabHost tabHost = getTabHost();

		Intent intent = new Intent();
		if ( pageItem.getUrl().length() < 1 ) {
			intent.setClass(this, DetailsActivity.class)
				.putExtra(AppConstants.RESULT_OBJECT, pinData)
				.putExtra(AppConstants.DETAILS_SHOW_ACTION_BAR, false);
		} else if (pageItem.getUrl().startsWith("ec://")){
			intent.setClass(this, EmptyActivity.class);
		} else {
			intent.setClass(this, WebViewActivity.class)
				.putExtra(AppConstants.URL, pageItem.getUrl());
		}

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(pageItem.getTitle())
			.setIndicator(pageItem.getTitle())
			.setContent(intent);

		tabHost.addTab(tabSpec);

		createRadioButton(pageItem);
	}

	private void createRadioButton(PinDataPageItem pageItem) {
		RadioGroup rgDetails = (RadioGroup) findViewById(R.id.radioGroupDetails);
		DetailPageRadioButton radioButton = new DetailPageRadioButton(this);

		// If the icon can't be loaded, the button is still added with its title and id.
		try {
			radioButton.setButtonDrawableWithUrl(pageItem.getIcon());
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		radioButton.setText(pageItem.getTitle());
		radioButton.setId(pageItem.getPageIndex());
		radioButton.setLayoutParams(
			new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		rgDetails.addView(radioButton);
	}
}
