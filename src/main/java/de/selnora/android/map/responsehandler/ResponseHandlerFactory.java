/*
 * Maps each map command constant to the response handler class that parses its reply, and creates
 * a new handler for each call by reflection. The map is filled once in the static initializer and
 * only read afterwards. Several commands share one handler class.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.MapConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ResponseHandler;

public class ResponseHandlerFactory {
    private static Map<String, Class<?>> handlers = null;

    static {
        handlers = new HashMap<>();
        handlers.put(MapConstants.MAP_CMD_CONFIG, MapConfigResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_LOADALL, LoadAllResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_GETPOICATEGORIES, PoiCategoriesResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_SERVEREVENTS, ServerEventsResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_LOADALLINDATERANGE, EmptyResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_GETPINS, GetPinsResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_GETPINDATA, GetPinDataResponseHandler.class);
        // Both pin-data commands use the same parser.
        handlers.put(MapConstants.MAP_CMD_GETPINDATANEAR, GetPinDataResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_SETPINFILTER, EmptyResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_RESETFILTER, EmptyResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_GETTOURSTR, TourStringResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_GEOSEARCH, GeoSearchResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_IGNORECATE, EmptyResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_CALCROUTE, CalcRouteResponseHandler.class);
        handlers.put(MapConstants.MAP_CMD_LOADALLEVENTSINDATERANGE, EmptyResponseHandler.class);
    }

    public static ResponseHandler<?> getResponseHandler(String command) {
        ResponseHandler<?> handler = null;
        // An unknown command gives a null class; the exception this causes is swallowed below, so
        // the method returns null.
        Class<?> cls = handlers.get(command);

        try {
            // This needs an accessible no-argument constructor. Any failure leaves handler null,
            // so callers must check for null.
            handler = (ResponseHandler<?>) cls.newInstance();
        } catch (Exception e) {
        }
        return handler;
    }
}
