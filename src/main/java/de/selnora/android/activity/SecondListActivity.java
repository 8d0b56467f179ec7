/*
 * Shows a sub-list of navigation entries for the category id in the intent, with the intent's
 * category label as the screen title. onResume rebuilds the list from NavigationConfig.getSubList
 * each time. A tapped row starts an implicit intent whose action, category id and label come from
 * that row's map.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.config.NavigationConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondListActivity extends Activity {
	
	/**
	 * Each row map holds the label, icon, action name and category id keys read by the adapter and
	 * by the click listener.
	 */
	private ArrayList<HashMap<String, Object>> mSecondList = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_list_layout);
		
		// set activity title
		String title = getIntent().getStringExtra(AppConstants.CATEGORY_KEY);
		setTitle(title);
	}
	
	
	/**
	 * Uses -1 when the intent has no CATEGORY_ID. When getSubList returns null, no adapter is set
	 * and the list stays empty.
	 */
	private void setView() {

        // get Values transferred by Intent    
		int categoryId = getIntent().getIntExtra(AppConstants.CATEGORY_ID, -1);
		
		ListView listview = (ListView) findViewById(R.id.ListView_purchase);
		
		NavigationConfig navigationConfig = NavigationConfig.getInstance(this);
		mSecondList = navigationConfig.getSubList(categoryId);

		if(mSecondList != null) {
			CommonSimpleAdapter adapter = new CommonSimpleAdapter(this, mSecondList, R.layout.item,
					new String[] { AppConstants.CATEGORY_LABEL, AppConstants.CATEGORY_ICON }, new int[] {R.id.TextView_item, R.id.IconView_item});
			listview.setAdapter(adapter);
		}
		
		listview.setOnItemClickListener(new ItemClickListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here means the list is built afresh each time the activity resumes.
		setView();
	}
	
	/**
	 * Listener Class
	 *
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			Intent intent = new Intent();
			intent.setAction(mSecondList.get(position).get(AppConstants.ACTION_NAME).toString());
			// The id is stored in string form and parsed here; a non-numeric value throws
			// NumberFormatException.
			intent.putExtra(AppConstants.CATEGORY_ID, Integer.parseInt(mSecondList.get(position).get(AppConstants.CATEGORY_ID).toString()));
			// Sent as CATEGORY_KEY, which onCreate of a SecondListActivity reads as its title.
			intent.putExtra(AppConstants.CATEGORY_KEY, mSecondList.get(position).get(AppConstants.CATEGORY_LABEL).toString());
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		return ActivityActionConfig.createOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		ActivityActionConfig.executeAction(this, item.getItemId());
		return super.onOptionsItemSelected(item);
	}
}
