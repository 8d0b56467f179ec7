/*
 * Prepares the cache manager, then creates the map, device-parameter, pin-cache and tile
 * initializers by reflection, in that order. initialize() later runs them in the same sequence
 * with the stored context. The first initializer that throws ends the run, and the later ones are
 * skipped.
 */
package de.selnora.android.init;

import android.content.Context;

import de.selnora.android.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class InitializerManager {

	private Context context = null;
	private List<ServiceInitializer> services = null;

	public InitializerManager(Context context) throws InitializationException {
		this.context = context;
		services = new ArrayList<ServiceInitializer>();
		
		CacheManager.initialize(context);
		
		installService(MapInitializer.class);
		installService(DeviceParamInitializer.class);
		installService(PinCacheInitializer.class);
		installService(TileInitializer.class);
	}

	public void initialize() throws InitializationException {
		for (ServiceInitializer service : services) {
			service.initialize(context);
		}
	}
	
	private void installService(Class<?> serviceClass) throws InitializationException{
		ServiceInitializer service = null;
		try {
			// Needs a public no-argument constructor. Any instantiation or cast failure is
			// rethrown as InitializationException, so construction stops at the first bad class.
			service = (ServiceInitializer) serviceClass.newInstance();
			services.add(service);
		} catch (Exception e) {
			throw new InitializationException(e.getLocalizedMessage(), e);
		}
		
	}

}
