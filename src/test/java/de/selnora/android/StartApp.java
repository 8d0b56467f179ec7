/*
 * Runs the real start-up end to end against the stub service. It prints what the home list then
 * shows and renders the window as it was laid out.
 */
package de.selnora.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import de.selnora.android.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the map service stand-in, then the launcher activity MainActivity under
 * Robolectric (its host here). Prints the home menu and saves a screenshot to
 * target/start-screen.png. Not part of the test suite; run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startStub();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewAnimator animHome = activity.findViewById(R.id.animHome);
		// idleUntil runs the main looper while it waits, so tasks posted during start-up can run;
		// it fails after 20 s.
		TestSupport.idleUntil("start-up", () -> animHome.getDisplayedChild() == 1);

		ListView home = activity.findViewById(R.id.lstHome);
		System.out.println("Home menu:");
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			// Each adapter item is a Map, and only its CATEGORY_LABEL is printed.
			System.out.println("  " + ((Map<?, ?>) home.getAdapter().getItem(i)).get("CATEGORY_LABEL"));
		}

		View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view, which the configured qualifiers set: 360x640 dp at
		// xhdpi is 720x1280 pixels. NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist,
		// as it does under Maven.
		File file = new File("target/start-screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
