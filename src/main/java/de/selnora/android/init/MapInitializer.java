/*
 * Loads the map configuration through MapService and makes it current, then sends the settings to
 * the server. It next loads all server events into EventLoadingStatus and finally starts an
 * EventLoadingMonitor on a new background thread. The steps run in this fixed order.
 */
package de.selnora.android.init;

import android.content.Context;

import de.selnora.android.map.EventLoadingStatus;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.ServerEvents;
import de.selnora.android.map.monitor.EventLoadingMonitor;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

public class MapInitializer implements ServiceInitializer{

	@Override
	public void initialize(Context context) throws InitializationException {
		MapService mapService = new MapService(context);
		try {
			MapConfig.setCurrentConfig(mapService.InitConfig());
			CommonUtils.sendSettingsToServer(context);
			ServerEvents serverEvents = mapService.LoadAll();
			EventLoadingStatus.setServerEvents(serverEvents);
			EventLoadingMonitor eventLoadingMonitor = new EventLoadingMonitor(context);
			new Thread(eventLoadingMonitor).start();
		} catch (MapException mapError) {
			throw new InitializationException(mapError.getLocalizedMessage(), mapError);
		}
	}

}
