package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import de.selnora.android.EcPinType;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.TestSupport;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.service.MapService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private WebViewActivity activity;
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		TestSupport.initApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("CATEGORY_ID", TestSupport.categoryId("Veranstaltungskalender"));
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		webView = activity.findViewById(R.id.wbvDefault);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
	}

	/**
	 * Calls the bridge as the page's script does: on a thread of its own, WebView's JavaBridge thread.
	 */
	private WebViewActivity.EcMapJavascriptResult appAction(String action, String arguments) throws Exception {
		WebViewActivity.EcMapJavascriptInterface bridge = (WebViewActivity.EcMapJavascriptInterface) shadowOf(webView)
				.getJavascriptInterface("ecMapAndroid");
		WebViewActivity.EcMapJavascriptResult[] result = { null };
		Thread javaBridge = new Thread(() -> result[0] = bridge.AppAction(action, arguments));
		javaBridge.start();
		javaBridge.join();
		shadowOf(activity.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void bridgeRunsTheAppActionsThePageCalls() throws Exception {
		assertTrue(appAction("LaunchWithFilterAndForcePins",
				"{\"filter\":\"Bergbahn\",\"pinType\":32,\"resetFeeds\":false,\"title\":\"Bahnen\"}").isSuccessful());
		assertEquals(ResultListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SharedSettings settings = SharedSettings.getInstance(activity);
		assertEquals("Bergbahn", settings.getPinFilter());
		assertEquals(EcPinType.Poi, settings.getEnabledPinTypes());

		appAction("ShowRouteWithDestination", "{\"latitude\":47.58,\"longitude\":10.54}");
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertTrue(route.getBooleanExtra("mapShowRouteWithDestination", false));
		assertEquals("47.58", route.getStringExtra("latitude"));

		assertTrue(appAction("LoadAllEventsInDateRange", "{\"from\":\"20.12.2026\",\"until\":\"31.12.2026\"}").isSuccessful());
		new MapService(activity).ResetPinFilter();
		assertEquals(2, new MapService(activity).GetPinDataNearCoordinate(Arrays.asList(new MapLatLong(48, 10), new MapLatLong(47, 11)),
				47.57, 10.56, 0, 10, Arrays.asList("1", "3", "4", "5")).getCount());

		WebViewActivity.EcMapJavascriptResult unknown = appAction("OpenSomething", "{}");
		assertFalse(unknown.isSuccessful());
		assertTrue(unknown.toString().startsWith("var r={"));

		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/kalender.html", null);
		assertFalse(appAction("ShowRouteWithDestination", "{\"latitude\":47.58,\"longitude\":10.54}").isSuccessful());
		assertNull("a page of another site runs no app action", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedPageCallLeavesNoLoadingDialog() throws Exception {
		TestSupport.idleUntil("the page's loading dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		int shown = ShadowDialog.getShownDialogs().size();
		TestSupport.stopStub();
		try {
			assertFalse(appAction("LoadAllInDateRange", "{\"from\":\"20.12.2026\",\"until\":\"31.12.2026\",\"flags\":\"0\"}").isSuccessful());
			TestSupport.idleUntil("the call's loading dialog", () -> ShadowDialog.getShownDialogs().size() > shown);
			Dialog loading = ShadowDialog.getLatestDialog();
			TestSupport.idleUntil("the loading dialog hidden", () -> !loading.isShowing());
			shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://maps.example/info/kalender.html");
			TestSupport.idleUntil("the page's loading dialog hidden too", () -> {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof ProgressDialog && dialog.isShowing()) {
						return false;
					}
				}
				return true;
			});
		} finally {
			TestSupport.startStub();
		}
	}

	@Test
	public void pageOfTheMenuEntryWithAlertsDatePickerAndOutsideLinks() throws Exception {
		assertEquals("http://maps.example/info/kalender.html", shadowOf(webView).getLastLoadedUrl());

		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+498363698880"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://maps.example/info/index.html"));

		boolean[] confirmed = { false };
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "Kein Termin", new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				confirmed[0] = true;
			}
		}));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Kein Termin", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(confirmed[0]);

		appAction("startDatepicker", "{\"controlId\":\"from\",\"date\":\"24.12.2026\"}");
		DatePickerDialog picker = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			picker = dialog instanceof DatePickerDialog ? (DatePickerDialog) dialog : picker;
		}
		assertEquals(11, picker.getDatePicker().getMonth());
		assertEquals(24, picker.getDatePicker().getDayOfMonth());
	}
}
