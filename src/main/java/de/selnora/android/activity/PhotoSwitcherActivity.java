/*
 * Shows the images in the app's PhotoGallery asset folder one at a time in an ImageSwitcher,
 * starting at the index passed in the launching intent. setView builds the list of asset paths
 * once, and mCurrentPosition indexes into that list. Each horizontal fling moves the index by one
 * and calls updateImageSwitcherDrawable, which loads the asset at the index and refreshes the
 * file-name label and the "n/total" counter. The switcher gets its child views from makeView, and
 * screen touches reach the fling listener through onTouchEvent and the GestureDetector.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.config.ActivityActionConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoSwitcherActivity extends Activity implements
        ViewSwitcher.ViewFactory {

    private static final String LOG_TAG = "PhotoGalleryActivity";
    private static final String ASSETS_PHOTO_GALLERY_IMAGE = "PhotoGallery";

    /**
     * Asset-relative paths such as "PhotoGallery/name.jpg", in the order the asset listing
     * returned them; filled in setView.
     */
    private ArrayList<String> listFilePaths = new ArrayList<String>();

    /**
     * Index into listFilePaths of the image on screen; the bounds checks in onFling keep flings
     * from moving it below 0 or past size - 1.
     */
    private int mCurrentPosition = 0;

    private ImageSwitcher imvSwitcher;
    private TextView txvTitle;
    private TextView txvFileName;

    private GestureDetector mGestureDetector;

    /**
     * Fling thresholds: horizontal travel must exceed 100 pixels, vertical drift must stay at or
     * below 250 pixels, and horizontal speed must exceed 100 pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_switcher);
        setView();
    }

    /**
     * listFilePaths is filled before any label or image is set, because getFileName and
     * updateImageSwitcherDrawable both read the entry at mCurrentPosition.
     */
    private void setView() {
        final Intent intent = getIntent();
        int clickedIndex = intent.getIntExtra(AppConstants.PHOTO_GALLERY_INDEX, 0);

        String[] filenames = null;

        try {
            filenames = getAssets().list(ASSETS_PHOTO_GALLERY_IMAGE);
        } catch (IOException e) {
        }

        // Each name gets the folder prefix so the path can be passed straight to
        // AssetManager.open.
        for (String filename : filenames) {
            listFilePaths.add(ASSETS_PHOTO_GALLERY_IMAGE + File.separator
                    + filename);
        }

        mCurrentPosition = clickedIndex;

        txvTitle = (TextView) findViewById(R.id.TextView_title);
        // The counter is 1-based: index 0 of 12 images shows "1/12".
        txvTitle.setText((clickedIndex + 1) + "/" + listFilePaths.size());

        // 文件名
        txvFileName = (TextView) findViewById(R.id.textView_filename);
        txvFileName.setText(getFileName());

        imvSwitcher = (ImageSwitcher) findViewById(R.id.ImageSwitcher_photo);
        // The factory must be set before any drawable, because the switcher calls makeView to
        // create the views it alternates between.
        imvSwitcher.setFactory(this);

        // Loads the starting image and sets the file name and counter again.
        updateImageSwitcherDrawable();

        mGestureDetector = new GestureDetector(new MyGestureDetector());
    }

    /**
     * Returns the display name for the image at mCurrentPosition, with hyphens and underscores
     * turned into spaces and outer spaces trimmed.
     */
    private String getFileName() {
        String fileName = null;
        String filePath = listFilePaths.get(mCurrentPosition);

        // Drops the folder and any leading digits, then captures up to the last dot, since .* is
        // greedy. For example, "PhotoGallery/03_old-town.jpg" gives "_old-town", shown as "old
        // town". A name with no dot does not match, so the result is null.
        Pattern pattern = Pattern.compile(ASSETS_PHOTO_GALLERY_IMAGE
                + "/" + "\\d*" + "(.*)" + "\\.");

        Matcher matcher = pattern.matcher(filePath);
        if (matcher.find()) {
            fileName = matcher.group(1).replaceAll("-|_", " ").trim();
        }

        return fileName;
    }

    /**
     * Turns a mostly horizontal fling into a move to the next or previous image.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            final Animation slideLeftIn = AnimationUtils.loadAnimation(
                    PhotoSwitcherActivity.this, R.anim.slide_left_in);
            final Animation slideLeftOut = AnimationUtils.loadAnimation(
                    PhotoSwitcherActivity.this, R.anim.slide_left_out);
            final Animation slideRightIn = AnimationUtils.loadAnimation(
                    PhotoSwitcherActivity.this, R.anim.slide_right_in);
            final Animation slideRightOut = AnimationUtils.loadAnimation(
                    PhotoSwitcherActivity.this, R.anim.slide_right_out);

            try {
                // A fling with more vertical drift than 250 pixels leaves the image unchanged.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Advancing needs mCurrentPosition + 1 to be a valid index: with 5 images,
                    // position 3 may move to 4, but at position 4, 4 + 2 = 6 > 5 stops it.
                    if ((mCurrentPosition + 2) > listFilePaths.size()) {
                        return false;
                    }

                    mCurrentPosition += 1;
                    // The animations are set before the drawable changes, so the switch slides in
                    // the direction of this fling.
                    imvSwitcher.setInAnimation(slideLeftIn);
                    imvSwitcher.setOutAnimation(slideLeftOut);
                }
                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if ((mCurrentPosition - 1) < 0) {
                        return false;
                    }

                    mCurrentPosition -= 1;
                    imvSwitcher.setInAnimation(slideRightIn);
                    imvSwitcher.setOutAnimation(slideRightOut);
                } else {
                    return false;
                }

                updateImageSwitcherDrawable();

            } catch (Exception e) {
            }
            // Reports the event as not consumed in every case, including after a successful
            // switch.
            return false;
        }
    }

    /**
     * Opens the asset at mCurrentPosition, decodes it into a drawable named by its path and hands
     * it to the switcher, which shows it with the animations currently set. The stream is closed
     * in finally whether or not decoding succeeded, and the labels are refreshed afterwards even
     * if loading failed.
     */
    private void updateImageSwitcherDrawable() {
        InputStream is = null;
        String filePath = listFilePaths.get(mCurrentPosition);

        try {
            is = getAssets().open(filePath);
            imvSwitcher.setImageDrawable(ScaleDrawable.createFromStream(is,
                    filePath));
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // file name
        txvFileName.setText(getFileName());

        // title
        txvTitle.setText((mCurrentPosition + 1) + "/" + listFilePaths.size());
    }

    /**
     * Each view the switcher alternates between is an ImageView filling its FrameLayout parent, at
     * least 200 by 200 pixels, that scales the image to fit while keeping its aspect ratio.
     */
    @Override
    public View makeView() {
        ImageView image = new ImageView(this);
        image.setMinimumHeight(200);
        image.setMinimumWidth(200);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return image;
    }

    /**
     * Every touch goes to the gesture detector, which calls onFling when a fling ends; the
     * detector's result is returned.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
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
}
