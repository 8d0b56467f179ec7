/*
 * Shows the thumbnails in an assets folder as a grid and opens PhotoSwitcherActivity at the tapped
 * position. setView lists the folder and builds one row map per file holding its asset path. The
 * adapter's setViewImage opens each path from the assets and decodes it into the item's image. The
 * title comes from the CATEGORY_KEY extra.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.config.ActivityActionConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片摘要显示
 */
public class PhotoGalleryActivity extends Activity {


    private static final String ASSETS_PHOTO_GALLERY_THUMBNAILS = "PhotoGalleryThumbnails";
    /**
     * Row key shared by the maps built in setView and the adapter's from array, binding each path
     * to the item's ImageView.
     */
    private static final String IMAGE_PATH = "imagePath";
    protected static final String LOG_TAG = "PhotoGalleryActivity";



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail);
        final String title = getIntent().getStringExtra(AppConstants.CATEGORY_KEY);
        setTitle(title);
        setView();
    }

    private void setView() {
        final GridView gridView = (GridView) findViewById(R.id.DisplayGrid);
        final ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String[] thumbnails;
        try {
            // If listing fails, the method returns before any adapter is set and the grid stays
            // empty. An empty folder gives an adapter with no rows.
            thumbnails = getAssets().list(ASSETS_PHOTO_GALLERY_THUMBNAILS);
        } catch (final IOException e) {
            return;
        }
        for (final String thumbnail : thumbnails) {
            final Map<String, String> map = new HashMap<String, String>();
            // For a file a.jpg this stores "PhotoGalleryThumbnails/a.jpg", a path relative to the
            // assets root as getAssets().open expects.
            map.put(IMAGE_PATH, ASSETS_PHOTO_GALLERY_THUMBNAILS + File.separator + thumbnail);
            list.add(map);
        }
        final SimpleAdapter adapter = new PhotoGalleryAdapter(this, list, R.layout.grid_item, new String[] { IMAGE_PATH }, new int[] {
                R.id.ImageView_item });

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> arg0, final View view, final int index, final long arg3) {
            final Intent intent = new Intent(PhotoGalleryActivity.this, PhotoSwitcherActivity.class);
            // The index is the grid position, which is the file's place in the asset listing
            // order.
            intent.putExtra(AppConstants.PHOTO_GALLERY_INDEX, index);
            startActivity(intent);
        }

    }

    private final class PhotoGalleryAdapter extends SimpleAdapter {

        private PhotoGalleryAdapter(final Context context, final List<? extends Map<String, ?>> data, final int resource, final String[] from, final int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public void setViewImage(final ImageView v, final String value) {
            InputStream is = null;
            try {
                is = getAssets().open(value);
                // A missing or unreadable asset leaves the view as it is, and the stream is closed
                // whenever it was opened.
                v.setImageDrawable(ScaleDrawable.createFromStream(is, value));
            } catch (final IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                    }
                }
            }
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
