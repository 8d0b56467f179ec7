package de.selnora.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.selnora.android.AppContext;
import de.selnora.android.TestSupport;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.interceptor.ServerSessionInterceptor;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;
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
}
