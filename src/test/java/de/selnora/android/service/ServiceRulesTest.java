package de.selnora.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.selnora.android.AppConstants;
import de.selnora.android.AppContext;
import de.selnora.android.TestSupport;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MapPins;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.interceptor.ServerSessionInterceptor;
import de.selnora.android.map.responsehandler.GetPinsResponseHandler;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.initApp();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void mapSettingsGiveTheIgnoreListAndTheEnabledCategories() {
		assertEquals(new ArrayList<String>(), CommonUtils.getIgnoreList(context));
		for (int i = 0; i < 14; i++) {
			CommonUtils.setSettingEnabled(context, i, i == 1 || i == 4);
		}
		assertEquals(Arrays.asList("1", "2", "4"), CommonUtils.getIgnoreList(context));
		String enabled = CommonUtils.getEnableCategory(context);
		assertEquals("Restaurant,Cafe,Biergarten,Kirche,Burgruine,Museum,Bergbahn,Aussichtspunkt, ", enabled);

		PinDatas pins = new MapInfoService(context).getPinData(47.573341, 10.559664, 8, "", CommonUtils.getIgnoreList(context), 0, 20, enabled);
		List<String> titles = new ArrayList<>();
		for (PinData pin : pins.getPinDatas()) {
			titles.add(pin.getTitle());
		}
		assertTrue(titles.contains("Breitenbergbahn"));
		assertTrue(titles.contains("Café am Markt"));
		assertFalse(titles.contains("Alpentherme"));
		assertFalse(titles.contains("Hotel Bavaria"));

		CommonUtils.setSettingEnabled(context, 4, false);
		assertEquals(Arrays.asList("1", "2", "4", "5"), CommonUtils.getIgnoreList(context));
	}

	@Test
	public void aLostSessionInitialisesAgain() throws Exception {
		BasicHttpResponse expired = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		expired.addHeader("Set-Cookie", "ASP.NET_SessionId=expired; path=/");
		new ServerSessionInterceptor().process(expired, new BasicHttpContext());

		MapService mapService = new MapService(context);
		assertNull(mapService.GetPoiCategories());
		assertNotEquals("ASP.NET_SessionId=expired", ServerSessionInterceptor.getSessionCookie());
		assertTrue(AppContext.isAutoLogin);
		assertEquals(29, mapService.GetPoiCategories().getCategories().size());
		TestSupport.idleUntil("feed loading", () -> !AppContext.isAutoLogin);
	}

	@Test
	public void pinsWithoutBoundsOfTheirOwnAreLeftOut() throws Exception {
		String all = MapUtils.encodeBounds(Arrays.asList(new MapLatLong(47.57, 10.55), new MapLatLong(47.58, 10.56)));
		String first = MapUtils.encodeBounds(Arrays.asList(new MapLatLong(47.58, 10.54), new MapLatLong(47.56, 10.56)));
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(new JSONArray(Arrays.asList(all + "," + first, "5,3", "1,2", "true,false", "u1,u2", 2, "h"))
				.toString()));
		MapPins pins = new GetPinsResponseHandler().handleResponse(response);
		assertEquals(1, pins.getMapPins().size());
		assertEquals(47.57, pins.getMapPins().get(0).getLocation().getLatitude(), 1e-5);
	}

	@Test
	public void aPinIconWithoutAddressGivesItsConnectionBack() throws Exception {
		Thread downloads = new Thread(() -> {
			for (int i = 0; i <= AppConstants.MAX_CONNECTION; i++) {
				new MapPinService().downloadPin(context, 47.57, 10.55, "1", "", null);
			}
		});
		downloads.start();
		downloads.join(20000);
		assertFalse("a pin icon download still waits for a connection", downloads.isAlive());
	}
}
