/*
 * Lists the pins of a cluster that are near the device location, or near the map's default center
 * when there is no location, loading them from MapService one page at a time. onCreate reads the
 * ClusterDataSource from the intent and fetches the first page on a worker thread. Results reach
 * the UI only through mHandler, which shows the progress dialog, binds the list in setResultList,
 * or shows the no-result view. When there is more than one page, a footer button fetches the next
 * page on another thread, appends it to mResultList and lowers the remaining count. Tapping a row
 * opens DetailsTabActivity or DetailsActivity with the chosen PinData.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selnora.android.AppConstants;
import de.selnora.android.IMapDefaults;
import de.selnora.android.LayoutConfig;
import de.selnora.android.MapConstants;
import de.selnora.android.MapDefaults;
import de.selnora.android.R;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.dataadapter.PinDatasArrayAdapter;
import de.selnora.android.map.ClusterDataSource;
import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.net.gps.GPSData;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PinListActivity extends Activity {
	/**
	 * Cluster whose points and ignore list go with every page request; read from the intent in
	 * onCreate.
	 */
	private ClusterDataSource mDataSource;

	private ProgressDialog mProgressDialog;
	private ListView mLsvResult;
	private CommonSimpleAdapter mSimpleAdapter;
	private FrameLayout mFooter = null;
	private TextView mBtnMore = null;
	private ProgressBar mPbLoading = null;

	/**
	 * mCount and mPageCount hold the total results and pages from the latest response, mIndex is
	 * the next page to request (starting at 0), and mLeftCount is the number of results still to
	 * fetch.
	 */
	private int mCount = 0;
	private int mPageCount = 0;
	private int mIndex = 0;
	private int mLeftCount = 0;

	/**
	 * Rows bound to the adapter, each a map of display fields plus the PinData under
	 * RESULT_OBJECT; later pages are added to this same list.
	 */
	private ArrayList<HashMap<String, Object>> mResultList = null;

	private GPSData gpsData = null;

	/**
	 * Supplies the default map center used when no location is available.
	 */
	private IMapDefaults getMapDefaults() {
		return MapDefaults.getInstance(this);
	}

	/**
	 * Messages: END = a page was appended, ERROR = error text in obj, LOAD_START = show loading,
	 * LOAD_END = first page ready, LOAD_ERROR = no results. Worker threads post here instead of
	 * touching views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AppConstants.END:
				// With 45 results and a page size of 20, the first page leaves 25. After the
				// second page, 25 - 20 = 5 remain and the button shows 5. After the third, 5 - 20
				// <= 0 and the footer is removed.
				if (mLeftCount - MapConstants.pinDataPageSize <= 0) {
					mLsvResult.removeFooterView(mFooter);
				} else {
					mLeftCount = mLeftCount - MapConstants.pinDataPageSize;
					mBtnMore.setText(PinListActivity.this.getResources()
							.getString(R.string.more, mLeftCount));
					mBtnMore.setVisibility(View.VISIBLE);
					mPbLoading.setVisibility(View.GONE);
				}
				// Refreshes the list after the page's rows were appended to mResultList.
				mSimpleAdapter.notifyDataSetChanged();
				break;
			case AppConstants.ERROR:
				// The failed page can be asked for again.
				mBtnMore.setVisibility(View.VISIBLE);
				mPbLoading.setVisibility(View.GONE);
				CommonUtils.showAlertMessage(PinListActivity.this,
						(String) msg.obj);
				break;
			case AppConstants.LOAD_START:
				startLoading();
				break;
			case AppConstants.LOAD_END:
				endLoading();
				findViewById(R.id.noResultList).setVisibility(View.GONE);
				findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
				// Binding happens here on the UI thread, after the worker thread has filled
				// mCount, mPageCount and mResultList.
				setResultList();
				break;
			case AppConstants.LOAD_ERROR:
				endLoading();
				findViewById(R.id.noResultList).setVisibility(View.VISIBLE);
				findViewById(R.id.listLayout).setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.result_list_layout);

		mDataSource = (ClusterDataSource) getIntent()
				.getSerializableExtra(AppConstants.CLUSTER_DATA_SOURCE);

		gpsData = GPSData.getInstance(this);

		// The first page is fetched off the UI thread; LOAD_START is sent first so the dialog
		// shows while the request runs.
		new Thread(new Runnable() {
			public void run() {
				try {
					mHandler.sendEmptyMessage(AppConstants.LOAD_START);
					MapService mapService = new MapService(
							getApplicationContext());

					Location location = gpsData.getLocation();

					PinDatas pinDatas;
					// Without a known location, the request is centered on the default map center.
					if (location == null) {
						pinDatas = mapService.GetPinDataNearCoordinate(
								mDataSource.getPoints(),
								getMapDefaults().getDefaultCenterLatitude(),
								getMapDefaults().getDefaultCenterLongitude(),
								mIndex, MapConstants.pinDataPageSize, mDataSource.getIgnoreList());
					} else {
						pinDatas = mapService.GetPinDataNearCoordinate(
								mDataSource.getPoints(),
								location.getLatitude(),
								location.getLongitude(), mIndex, MapConstants.pinDataPageSize,
								mDataSource.getIgnoreList());
					}
					mIndex++;

					mCount = pinDatas.getCount();
					mPageCount = pinDatas.getPageCount();

					mResultList = new PinDatasArrayAdapter(
							getApplicationContext(), pinDatas);

					// Zero results takes the same path as a failed request: the no-result view is
					// shown instead of the list.
					if (mCount == 0) {
						mHandler.sendEmptyMessage(AppConstants.LOAD_ERROR);
						return;
					}
				} catch (MapException e) {
					mHandler.sendEmptyMessage(AppConstants.LOAD_ERROR);
					return;
				}
				mHandler.sendEmptyMessage(AppConstants.LOAD_END);
			}
		}).start();
	}

	/**
	 * 设置结果
	 */
	public void setResultList() {
		// Called from the LOAD_END message once the first page is ready; it wires the list to its
		// click listener and adapter.
		mLsvResult = (ListView) findViewById(R.id.lsvResult);
		mLsvResult
				.setOnItemClickListener(new ResultListItemClickListener());

		// The footer appears only when there is more than one page; mLeftCount starts as the total
		// minus the first page, for example 45 - 20 = 25.
		if (mPageCount > 1) {
			mLeftCount = mCount - MapConstants.pinDataPageSize;
			mLsvResult.addFooterView(buildFooter());
		}

		if (mResultList != null) {

			// Binds the five keys of each row map, in order, to the photo, name, type, distance
			// and city views of the configured row layout.
			mSimpleAdapter = new CommonSimpleAdapter(this, mResultList,
					LayoutConfig.getInstance(this).getResultListLayoutId(),
					new String[] { AppConstants.RESULT_LIST_IMAGEURL,
							AppConstants.RESULT_LIST_NAME, AppConstants.RESULT_LIST_TYPE,
							AppConstants.RESULT_LIST_DISTANCE,
							AppConstants.RESULT_LIST_CITY }, new int[] { R.id.imvPhoto,
							R.id.txvName, R.id.txvType, R.id.txvDistance,
							R.id.txvCity });

			mLsvResult.setAdapter(mSimpleAdapter);

		}
	}

	/**
	 * 创建列表结尾的“更多”按钮
	 */
	private View buildFooter() {
		// The footer views are kept in fields so that the END and ERROR messages can later update
		// the button text and swap the button and the spinner.
		mFooter = (FrameLayout) LayoutInflater
				.from(getApplicationContext()).inflate(
						R.layout.result_list_footer, null);
		mBtnMore = (TextView) mFooter.findViewById(R.id.btnMore);
		mBtnMore.setText(this.getResources().getString(R.string.more,
				mLeftCount));
		mPbLoading = (ProgressBar) mFooter.findViewById(R.id.pbLoadingFooter);

		// The button is hidden and the spinner shown while a page loads, so this button cannot
		// request the same page twice.
		mBtnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPbLoading.setVisibility(View.VISIBLE);

				mFooter.setClickable(false);
				mPbLoading.setClickable(false);
				v.setVisibility(View.GONE);

				// Fetches page mIndex the same way onCreate does, but a failure goes to ERROR
				// rather than LOAD_ERROR, which leaves the list already shown in place.
				new Thread(new Runnable() {
					public void run() {
						try {
							MapService mapService = new MapService(
									getApplicationContext());

							Location location = gpsData.getLocation();

							PinDatas pinDatas;
							if (location == null) {
								pinDatas = mapService.GetPinDataNearCoordinate(
										mDataSource.getPoints(),
										getMapDefaults()
												.getDefaultCenterLatitude(),
										getMapDefaults()
												.getDefaultCenterLongitude(),
										mIndex, MapConstants.pinDataPageSize, mDataSource.getIgnoreList());
							} else {
								pinDatas = mapService.GetPinDataNearCoordinate(
										mDataSource.getPoints(), location
												.getLatitude(), location
												.getLongitude(), mIndex, MapConstants.pinDataPageSize,
										mDataSource.getIgnoreList());
							}
							// mIndex moves on only after the request returns without throwing, so
							// after an error the button asks for the same page again.
							mIndex++;

							// These totals are overwritten with this response's values, but
							// mLeftCount is not recomputed from them; END lowers it by one page.
							mCount = pinDatas.getCount();
							mPageCount = pinDatas.getPageCount();

							ArrayList<HashMap<String, Object>> resultList = new PinDatasArrayAdapter(
									PinListActivity.this, pinDatas);

							// Appends to the same list the adapter is bound to, on the UI thread
							// and before END calls notifyDataSetChanged.
							mHandler.post(new Runnable() {
								public void run() {
									mResultList.addAll(resultList);
								}
							});

						} catch (Exception e) {
							// Any exception is sent to ERROR with its message, which becomes the
							// alert text.
							Message msg = new Message();
							msg.what = AppConstants.ERROR;
							msg.obj = e.getMessage();
							mHandler.sendMessage(msg);
							return;
						}

						mHandler.sendEmptyMessage(AppConstants.END);
					}
				}).start();

			}
		});

		return mFooter;
	}

	/**
	 * 顯示載入對話框
	 */
	private void startLoading() {
		String msg = getResources().getString(R.string.loading);
		// The last argument makes the dialog not cancelable, so it stays until LOAD_END or
		// LOAD_ERROR dismisses it.
		mProgressDialog = ProgressDialog.show(this, "", msg,
				false, false);
	}

	/**
	 * 關閉載入對話框
	 */
	private void endLoading() {

		// Does nothing if startLoading never showed a dialog.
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
		// The menu action runs through ActivityActionConfig, and the default handling still
		// decides the return value.
		ActivityActionConfig.executeAction(this, item.getItemId());

		return super.onOptionsItemSelected(item);
	}

	// implements----------------------------------------------------------------------------------------

	/**
	 * 結果一覧、アイテムをクリック
	 */
	public class ResultListItemClickListener implements
			AdapterView.OnItemClickListener {

		/**
		 * Opens the details of the tapped pin, passing its PinData as an extra.
		 */
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			Intent intent = new Intent();

			boolean openTabActivity = false;

            if (mResultList != null) {

                // The footer follows all items, so a clicked item's position equals its index in
                // mResultList, and a click on the footer row opens nothing.
                if (position >= mResultList.size()) {
                    return;
                }
                PinData pinData = (PinData) mResultList.get(position)
                        .get(AppConstants.RESULT_OBJECT);
                intent.putExtra(AppConstants.RESULT_OBJECT, pinData);

                // Pins whose options include detail pages open the tabbed screen. Every other pin
                // opens DetailsActivity, and so does any click while mResultList is null, in which
                // case no PinData extra is added.
                if (pinData.containsOptions()
                        && pinData.getPinDataOptions().containsDetailPages()) {
                    openTabActivity = true;
                } else {
                    openTabActivity = false;
                }
            }

            if (openTabActivity) {
                intent.setClass(PinListActivity.this, DetailsTabActivity.class);
            } else {
                intent.setClass(PinListActivity.this, DetailsActivity.class);
            }

            startActivity(intent);

		}

	}

}
