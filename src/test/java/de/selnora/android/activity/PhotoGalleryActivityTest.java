/*
 * Tests the photo gallery and the full-size photo screen. The grid shows four thumbnails. Clicking
 * one starts PhotoSwitcherActivity with the photo's index, and that screen shows the position as
 * "n/4" together with the photo's name. Flings on its gesture detector move forward or back by one
 * photo. The test also shows that the last photo does not wrap around and that a short swipe is
 * ignored.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import de.selnora.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

	@Test
	public void thumbnailOpensThePhotoThatSwipesMove() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class).putExtra("category", "Fotogalerie");
		PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, start).setup().get();
		assertEquals("Fotogalerie", gallery.getTitle().toString());
		GridView grid = gallery.findViewById(R.id.DisplayGrid);
		assertEquals(4, grid.getAdapter().getCount());
		// performItemClick with position 1 passes index 1 in the "photoGalleryIndex" extra.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("photoGalleryIndex", -1));

		PhotoSwitcherActivity photo = Robolectric.buildActivity(PhotoSwitcherActivity.class, open).setup().get();
		TextView counter = photo.findViewById(R.id.TextView_title);
		TextView name = photo.findViewById(R.id.textView_filename);
		// The counter is 1-based, so index 1 shows as "2/4".
		assertEquals("2/4", counter.getText().toString());
		assertEquals("pfarrkirche st nikolaus", name.getText().toString());

		// MyGestureDetector is an inner class, so it needs the photo activity as its outer
		// instance.
		PhotoSwitcherActivity.MyGestureDetector swipe = photo.new MyGestureDetector();
		// Moving from x 300 to x 100 with negative velocity advances one photo.
		swipe.onFling(touch(300), touch(100), -800, 0);
		assertEquals("3/4", counter.getText().toString());
		assertEquals("breitenberg", name.getText().toString());
		swipe.onFling(touch(300), touch(100), -800, 0);
		// Of these two forward flings, the first reaches "4/4" and the second is ignored at the
		// last photo.
		swipe.onFling(touch(300), touch(100), -800, 0);
		assertEquals("4/4", counter.getText().toString());
		// The reverse swipe goes back one photo.
		swipe.onFling(touch(100), touch(300), 800, 0);
		assertEquals("3/4", counter.getText().toString());
		// Only 60 px of movement leaves the photo unchanged despite the velocity, so a longer
		// swipe distance is needed.
		swipe.onFling(touch(100), touch(160), 800, 0);
		assertEquals("3/4", counter.getText().toString());
	}

	/**
	 * Creates a move event at the given x, always at y 200.
	 */
	private static MotionEvent touch(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 200, 0);
	}
}
