/*
 * Test helpers around a real stub server process. startStub launches it once and polls port 80
 * until it answers. initApp runs the app's start-up against it and waits until every start-up
 * thread is done. idleUntil and awaitMessage wait for a condition for at most 20 s. The stub is
 * found only through the port, so a server already listening there is used as it is.
 */
package de.selnora.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import de.selnora.android.config.NavigationConfig;
import de.selnora.android.init.InitializerManager;
import de.selnora.android.map.EventLoadingStatus;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.PinData;
import de.selnora.android.map.monitor.EventLoadingMonitor;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the map service stand-in (stubs/MapServiceStub.java) once per test run, on port 80 where
 * stubs/hosts sends the app's host names, and runs the main looper while a test waits.
 */
public final class TestSupport {

	/**
	 * The process this run started; it stays null when the port was already answering.
	 */
	private static Process stub;

	private TestSupport() {
	}

	public static synchronized void startStub() throws Exception {
		if (isListening()) {
			return;
		}
		File java = new File(System.getProperty("java.home"), "bin/java");
		// Runs the stub's single source file with the same JDK's java launcher, mixing its output
		// into the test output; the shutdown hook kills it when the JVM exits.
		stub = new ProcessBuilder(java.getPath(), "stubs/MapServiceStub.java").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Polls every 100 ms for at most 30 s, then fails if nothing answers.
		long end = System.currentTimeMillis() + 30000;
		while (!isListening() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue("map service stand-in did not start", isListening());
	}

	/**
	 * Stops the stand-in this run started, so that the service can't be reached.
	 */
	public static synchronized void stopStub() throws Exception {
		stub.destroy();
		// Waits for the process to end, then for the port to close (at most 10 s), so the next
		// connection really fails.
		stub.waitFor();
		long end = System.currentTimeMillis() + 10000;
		while (isListening() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	private static boolean isListening() {
		try (Socket socket = new Socket()) {
			// Uses a 200 ms connect timeout; any failure, refused or timed out, counts as not
			// listening.
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Starts the stand-in and initialises the app against it as MainActivity does: a new session,
	 * the settings sent, the feeds loaded and the POI categories fetched.
	 */
	public static void initApp() throws Exception {
		startStub();
		// A start-up thread still running from an earlier test would mix its calls with this
		// one's.
		idleUntil("the previous start-up", () -> !startUpRunning());
		CommonUtils.clearSetting(RuntimeEnvironment.getApplication());
		// this start-up's monitor sets them again just before it ends
		AppContext.poiCategories = null;
		new InitializerManager(RuntimeEnvironment.getApplication()).initialize();
		// All four must hold: every feed loaded, categories set by this start-up, no automatic
		// login pending, and no start-up thread left.
		idleUntil("feed loading", () -> EventLoadingStatus.isAllLoaded() && AppContext.poiCategories != null && !AppContext.isAutoLogin
				&& !startUpRunning());
	}

	/**
	 * Whether a thread still runs a start-up (MainActivity's start or an EventLoadingMonitor), which
	 * would talk to the service while the next test does.
	 */
	private static boolean startUpRunning() {
		// Scans every thread's stack for frames of InitializerManager or EventLoadingMonitor,
		// including the calling thread.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(InitializerManager.class.getName())
						|| frame.getClassName().equals(EventLoadingMonitor.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A pin of stubs/mapdata.txt as the service gives it.
	 */
	public static PinData pin(String contentId) {
		// Passes an area box and a centre inside it; the empty list leaves no pin type out, so any
		// pin of the data can be found.
		List<MapLatLong> area = Arrays.asList(new MapLatLong(48, 10), new MapLatLong(47, 11));
		for (PinData pin : new MapService(RuntimeEnvironment.getApplication())
				.GetPinDataNearCoordinate(area, 47.57, 10.56, 0, 100, new ArrayList<String>()).getPinDatas()) {
			if (pin.getContentId().equals(contentId)) {
				return pin;
			}
		}
		throw new AssertionError("no pin " + contentId);
	}

	/**
	 * The home or sub-menu entry with that label, as the screens read it.
	 */
	public static int categoryId(String label) {
		NavigationConfig config = NavigationConfig.getInstance(RuntimeEnvironment.getApplication());
		// A growing list walked by index: each visited entry's sub-menu is appended, so root
		// entries come first and the first match in this breadth-first order wins.
		List<HashMap<String, Object>> entries = new ArrayList<>(config.getRootList());
		for (int i = 0; i < entries.size(); i++) {
			int id = (Integer) entries.get(i).get("CATEGORY_ID");
			if (label.equals(entries.get(i).get("CATEGORY_LABEL"))) {
				return id;
			}
			entries.addAll(config.getSubList(id));
		}
		throw new AssertionError("no menu entry " + label);
	}

	/**
	 * Runs the main looper, its clock 50 ms ahead a turn, until the condition holds (at most 20 s)
	 * and fails otherwise.
	 */
	public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Advances the shadow clock by 50 ms, running the tasks that fall due, then sleeps 20
			// ms of real time so worker threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Runs any tasks still due once the condition holds, then checks the condition again.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/**
	 * Waits, without running the main looper, until a screen's worker thread has sent message what
	 * to the screen's handler mHandler (at most 20 s), and fails otherwise.
	 */
	public static void awaitMessage(Object screen, int what) throws Exception {
		// getDeclaredField looks only in the screen's own class, not in its superclasses.
		Field field = screen.getClass().getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(screen);
		long end = System.currentTimeMillis() + 20000;
		// The looper is not run, so the message stays queued where hasMessages can see it; the
		// handler is polled every 10 ms.
		while (!handler.hasMessages(what) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue("timed out waiting for message " + what, handler.hasMessages(what));
	}
}
