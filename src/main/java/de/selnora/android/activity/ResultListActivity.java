/*
 * Shows a paged list of map pins around the device's location, or around the default map center
 * when no location is known. onCreate first writes the intent's category filter into the shared
 * settings. A background thread then fetches page 0 and reports to mHandler with LOAD_START,
 * LOAD_END or LOAD_ERROR. The handler runs on the UI thread and shows either the list, built by
 * setResultList, or the "no results" view. When the response has more than one page, a footer
 * button fetches each further page on another thread, appends it to mResultList and signals END or
 * ERROR; mIndex, mCount, mPageCount and mLeftCount are shared by those threads and the handler.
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
import de.selnora.android.SharedSettings;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.config.NavigationConfig;
import de.selnora.android.config.NavigationItem;
import de.selnora.android.dataadapter.PinDatasArrayAdapter;
import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.net.gps.GPSData;
import de.selnora.android.service.MapInfoService;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultListActivity extends Activity {
    // View
    private ListView mLsvResult = null;
    /**
     * Created once in setResultList; END calls notifyDataSetChanged on it after a page has been
     * appended.
     */
    private CommonSimpleAdapter mSimpleAdapter = null;
    private FrameLayout mFooter = null; // Footer
    private TextView mBtnMore = null; // "further"-Button
    private ProgressBar mPbLoading = null; // Loading-Footer
    private ProgressDialog mProgressDialog = null;
    /**
     * Taken from the most recent response; setResultList uses it to derive mLeftCount.
     */
    private int mCount = 0; // total nr of results
    /**
     * A value above 1 makes setResultList add the "further" footer.
     */
    private int mPageCount = 0;
    /**
     * Page number sent to getPinData; starts at 0 and grows by one after each successful request.
     */
    private int mIndex = 0; // current index
    private String mPinFilter = ""; // filter to apply
    private int mLeftCount = 0; // Anzahl der noch anzuzeiigenden Treffer
    /**
     * Filled on the first loading thread and reused unchanged by every later page request.
     */
    private ArrayList<String> mIgnoreIDs; // pins to ignore
    /**
     * One map per row, holding the display keys bound by the adapter and the PinData under
     * RESULT_OBJECT.
     */
    private ArrayList<HashMap<String, Object>> mResultList = null; // ListData
    /**
     * Read once from the intent and passed unchanged with every request.
     */
    private String mEnableCategory;// category "enabled" status

    // GPS Data Holder
    private GPSData gpsData = null;

    /**
     * Looked up on every call instead of being cached in a field.
     */
    private IMapDefaults getMapDefaults() {
        return MapDefaults.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_list_layout);

        SharedSettings settings = SharedSettings.getInstance(this);
        // Runs before the filter is read, so any search values it writes from the intent are
        // already in the settings.
        updateSettings(settings);

        mPinFilter = settings.getPinFilter();
        // Captured as a final local so the loading thread can read it.
        final String ignoreList = settings.getIgnoreListString();

        mEnableCategory = getIntent().getStringExtra(AppConstants.ENABLE_CATEGORY);

        // Get the singleton gps-data
        gpsData = GPSData.getInstance(this);

        // API-Call
        new Thread(new Runnable() {
            public void run() {

                try {
                    // Built with the application context, so the service does not hold on to this
                    // activity.
                    MapInfoService mapInfoService = new MapInfoService(getApplicationContext());

                    // Sent as a message because a thread that is not the UI thread cannot show the
                    // progress dialog itself.
                    mHandler.sendEmptyMessage(AppConstants.LOAD_START);

                    // Pin types to ignore: from the settings, otherwise the default list
                    if (CommonUtils.isNotNull(ignoreList)) {
                        mIgnoreIDs = new ArrayList<String>();
                        // Splits on ";" and keeps each piece as an ID; for example, "a;;b" yields
                        // "a", "" and "b".
                        String[] pinTypes = ignoreList.split(";");
                        for (int i = 0; i < pinTypes.length; i++) {
                            mIgnoreIDs.add(pinTypes[i]);
                        }
                    } else {
                        mIgnoreIDs = CommonUtils.getIgnoreList(ResultListActivity.this);
                    }

                    PinDatas pinDatas = null;

                    // A null location means no fix, and both branches below send the default zoom
                    // level.
                    Location location = gpsData.getLocation();

                    if (location == null) {
                        pinDatas = mapInfoService.getPinData(getMapDefaults().getDefaultCenterLatitude(),
                                getMapDefaults().getDefaultCenterLongitude(),
                                getMapDefaults().getDefaultZoomLevel(), mPinFilter, mIgnoreIDs, mIndex,
                                MapConstants.pinDataPageSize, mEnableCategory);
                    } else {
                        pinDatas = mapInfoService.getPinData(location.getLatitude(), location.getLongitude(),
                                getMapDefaults().getDefaultZoomLevel(), mPinFilter, mIgnoreIDs, mIndex,
                                MapConstants.pinDataPageSize, mEnableCategory);
                    }
                    // Incremented only after a successful fetch, so the next request asks for the
                    // following page. The page size here must match the arithmetic on
                    // mLeftCount.
                    mIndex++;
                    // Both values come from the response, not from the number of rows built.
                    mCount = pinDatas.getCount();
                    mPageCount = pinDatas.getPageCount();

                    mResultList = new PinDatasArrayAdapter(getApplicationContext(), pinDatas);
                    // A zero count or a MapException shows the "no results" layout (LOAD_ERROR)
                    // instead of the list.
                    if (mCount == 0) {
                        mHandler.sendEmptyMessage(AppConstants.LOAD_ERROR);
                        return;
                    }
                } catch (MapException exception) {
                    mHandler.sendEmptyMessage(AppConstants.LOAD_ERROR);
                    return;
                }
                mHandler.sendEmptyMessage(AppConstants.LOAD_END);
            }
        }).start();
    }

    /**
     * The intent's CATEGORY_FILTER extra takes precedence. Otherwise the navigation item for
     * CATEGORY_ID (-1 when the extra is absent) supplies the filter and the enabled pin types. A
     * non-null filter ends up as the hidden search with the visible search cleared. When neither
     * an extra nor a navigation item is found, the settings stay untouched.
     */
    private void updateSettings(SharedSettings settings) {
        // Query, ob per Intent speziellerer Filter gesetzt wurde
        String intentCategoryFilter = getIntent().getStringExtra(AppConstants.CATEGORY_FILTER);
        if (intentCategoryFilter == null) {
            int categoryId = getIntent().getIntExtra(AppConstants.CATEGORY_ID, -1);
            NavigationItem navItem = NavigationConfig.getInstance(this).getNavigationItem(categoryId);
            if (navItem != null) {
                intentCategoryFilter = navItem.getFilter();
                // A navigation item without a filter clears both searches, so no earlier search
                // narrows this list.
                if (intentCategoryFilter == null) {
                    settings.setSearch("");
                    settings.setHiddenSearch("");
                }
                settings.setEnabledPinTypes(navItem.getEnabledPinTypes());
            }
        }

        if (intentCategoryFilter != null) {
            settings.setSearch("");
            settings.setHiddenSearch(intentCategoryFilter);
        }
    }

    /**
     * Runs on the UI thread via LOAD_END, after mResultList has been filled.
     */
    public void setResultList() {
        // Called only from LOAD_END, after the first page has been stored in mResultList.
        mLsvResult = (ListView) findViewById(R.id.lsvResult);
        // Listener (for entries)
        mLsvResult.setOnItemClickListener(new ResultListItemClickListener());

        // Get "further"-Button to appear?
        if (mPageCount > 1) {
            mLeftCount = (mCount - MapConstants.pinDataPageSize);
            // build footer
            mLsvResult.addFooterView(buildFooter());
        }

        if (mResultList != null) {
            // Each key is bound to the view id at the same position in the second array, for
            // example RESULT_LIST_NAME to txvName.
            mSimpleAdapter = new CommonSimpleAdapter(this, mResultList, LayoutConfig.getInstance(this)
                    .getResultListLayoutId(), new String[]{AppConstants.RESULT_LIST_IMAGEURL, AppConstants.RESULT_LIST_NAME,
                    AppConstants.RESULT_LIST_TYPE, AppConstants.RESULT_LIST_DISTANCE, AppConstants.RESULT_LIST_CITY},
                    new int[]{R.id.imvPhoto, R.id.txvName, R.id.txvType, R.id.txvDistance, R.id.txvCity});

            mLsvResult.setAdapter(mSimpleAdapter);
        }
        if (mResultList.size() > 0) {
            // set Selector to first item
            mLsvResult.setSelection(0);
        }
    }

    /**
     * Builds the footer showing mLeftCount in its label. Each tap loads the page at mIndex in the
     * background and ends in an END or ERROR message.
     */
    private View buildFooter() {
        mFooter = (FrameLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.result_list_footer, null);
        mBtnMore = (TextView) mFooter.findViewById(R.id.btnMore);
        // R.string.more is formatted with the remaining count.
        mBtnMore.setText(getResources().getString(R.string.more, mLeftCount));
        mPbLoading = (ProgressBar) mFooter.findViewById(R.id.pbLoadingFooter);

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hides the button and shows the spinner so the page cannot be requested twice
                // while loading. END reverses this.
                mPbLoading.setVisibility(View.VISIBLE);
                mFooter.setClickable(false);
                mPbLoading.setClickable(false);
                v.setVisibility(View.GONE);

                // API-Call
                new Thread(new Runnable() {
                    // Sends the same request as the first load, but with the current mIndex. The
                    // footer spinner replaces the progress dialog.
                    public void run() {
                        MapInfoService mapInfoService = new MapInfoService(ResultListActivity.this);

                        try {
                            PinDatas pinDatas = null;
                            Location location = gpsData.getLocation();

                            if (location == null) {
                                pinDatas = mapInfoService.getPinData(
                                        /* if there is no loc, just take the map center */
                                        getMapDefaults().getDefaultCenterLatitude(),
                                        getMapDefaults().getDefaultCenterLongitude(),
                                        getMapDefaults().getDefaultZoomLevel(), mPinFilter, mIgnoreIDs,
                                        mIndex, MapConstants.pinDataPageSize, mEnableCategory);
                            } else {
                                pinDatas = mapInfoService.getPinData(location.getLatitude(),
                                        location.getLongitude(), getMapDefaults().getDefaultZoomLevel(),
                                        mPinFilter, mIgnoreIDs, mIndex, MapConstants.pinDataPageSize,
                                        mEnableCategory);
                            }
                            mIndex++;
                            mCount = pinDatas.getCount();
                            mPageCount = pinDatas.getPageCount();

                            // Rows are built on this thread, but only the handler's queue appends
                            // them to the list the adapter reads.
                            ArrayList<HashMap<String, Object>> resultList = new PinDatasArrayAdapter(
                                    ResultListActivity.this, pinDatas);
                            // appended on the UI thread, before END shows them
                            mHandler.post(new Runnable() {
                                public void run() {
                                    mResultList.addAll(resultList);
                                }
                            });
                        } catch (Exception e) {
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
     * The last argument makes the dialog non-cancelable, so it stays until LOAD_END or LOAD_ERROR
     * dismisses it.
     */
    private void startLoading() {
        String msg = getResources().getString(R.string.loading);
        mProgressDialog = ProgressDialog.show(ResultListActivity.this, "", msg, false, false);
    }
    
    private void endLoading() {
        // The dialog exists only once LOAD_START has been handled.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    // Click listener
    public class ResultListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // When mResultList is null, no pin extra is set and DetailsActivity is started.
            Intent intent = new Intent();
            boolean buildTabActivity = false;
            if (mResultList != null) {
                // the footer row follows the results and opens nothing
                if (position >= mResultList.size()) {
                    return;
                }
                // The stored PinData is passed whole to the details screen as an extra.
                PinData pinData = (PinData) mResultList.get(position).get(AppConstants.RESULT_OBJECT);
                intent.putExtra(AppConstants.RESULT_OBJECT, pinData);
                // Pins whose options include detail pages open DetailsTabActivity; every other pin
                // opens DetailsActivity.
                if (pinData.containsOptions() && pinData.getPinDataOptions().containsDetailPages()) {
                    buildTabActivity = true;
                } else {
                    buildTabActivity = false;
                }
            }

            // Need to introduce a tab-layout ?
            if (buildTabActivity) {
                intent.setClass(ResultListActivity.this, DetailsTabActivity.class);
            } else {
                intent.setClass(ResultListActivity.this, DetailsActivity.class);
            }
            startActivity(intent);
        }
    }

    // Handler - Nachricht, die es nach ausfuehren der Unterfunktion gibt
    private final Handler mHandler = new Handler() {
        // Messages come from the loading threads; the switch on msg.what handles each one on the
        // UI thread, where the views may be changed.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AppConstants.END:
                    // Remaining entries to display (-> "further"-Btn)
                    if ((mLeftCount - MapConstants.pinDataPageSize) <= 0) mLsvResult.removeFooterView(mFooter);
                    else {
                        mLeftCount -= MapConstants.pinDataPageSize;
                        mBtnMore.setText(getResources().getString(R.string.more, mLeftCount));
                        mBtnMore.setVisibility(View.VISIBLE);
                        mPbLoading.setVisibility(View.GONE);
                    }
                    mSimpleAdapter.notifyDataSetChanged();// refresh data, show
                    // new pics
                    break;
                // The footer stays, and its button is shown again so the user can retry the same
                // page.
                case AppConstants.ERROR:
                    // Hier wurde ein eventueller Fehler gefangen; die Seite kann erneut geladen werden
                    mBtnMore.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.GONE);
                    CommonUtils.showAlertMessage(ResultListActivity.this, (String) msg.obj);
                    break;
                case AppConstants.LOAD_START:
                    startLoading();
                    break;
                // Shows the list container and hides the "no results" view before the list is
                // built.
                case AppConstants.LOAD_END:
                    endLoading();
                    //show layout
                    findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.noResultList).setVisibility(View.GONE);
                    setResultList();
                    break;
                case AppConstants.LOAD_ERROR:
                    endLoading();
                    
                  //show layout
                    findViewById(R.id.listLayout).setVisibility(View.GONE);
                    findViewById(R.id.noResultList).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The menu entries come from ActivityActionConfig.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        return ActivityActionConfig.createOptionsMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Runs the configured action for the item, then returns the framework default.
        ActivityActionConfig.executeAction(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }

}
