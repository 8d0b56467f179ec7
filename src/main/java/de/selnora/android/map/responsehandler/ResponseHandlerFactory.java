package de.selnora.android.map.responsehandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ResponseHandler;

/**
 * Maps a server command name to its handler class. Several commands share EmptyResponseHandler.
 */
public class ResponseHandlerFactory {
    private static Map<String, Class<?>> handlers = null;

    static {
        handlers = new HashMap<>();
        handlers.put("InitConfig", MapConfigResponseHandler.class);
        handlers.put("LoadAll", LoadAllResponseHandler.class);
        handlers.put("GetPoiCategories", PoiCategoriesResponseHandler.class);
        handlers.put("GetServerEvents", ServerEventsResponseHandler.class);
        handlers.put("LoadAllInDateRange", EmptyResponseHandler.class);
        handlers.put("GetPins", GetPinsResponseHandler.class);
        handlers.put("GetPinData", GetPinDataResponseHandler.class);
        handlers.put("GetPinDataNearCoordinate", GetPinDataResponseHandler.class);
        handlers.put("SetPinFilter", EmptyResponseHandler.class);
        handlers.put("ResetPinFilter", EmptyResponseHandler.class);
        handlers.put("GetTourString", TourStringResponseHandler.class);
        handlers.put("GeoSearch", GeoSearchResponseHandler.class);
        handlers.put("SetIgnoreCategoryIndex", EmptyResponseHandler.class);
        handlers.put("CalculateRoute", CalcRouteResponseHandler.class);
        handlers.put("LoadAllEventsInDateRange", EmptyResponseHandler.class);
    }

    /**
     * Returns a new handler on every call, so each class needs an accessible no-argument
     * constructor. An unknown command or a failed instantiation yields null, not an exception.
     */
    public static ResponseHandler<?> getResponseHandler(String command) {
        ResponseHandler<?> handler = null;
        Class<?> cls = handlers.get(command);

        try {
            handler = (ResponseHandler<?>) cls.newInstance();
        } catch (Exception e) {
        }
        return handler;
    }
}
