/*
 * Turns the route body into osmdroid GeoPoints: the whole body is read as one encoded string,
 * MapUtils.decodeBounds splits it into points, and each point is copied in order.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.osmdroid.util.GeoPoint;

/**
 * Reads the route as its points in the service's encoded point format.
 */
public class CalcRouteResponseHandler extends BaseResponseHandler<List<GeoPoint>> {
    @Override
    public List<GeoPoint> handleResponse(HttpResponse response) {
        try {
            List<GeoPoint> route = new ArrayList<>();
            // An empty body gives an empty route. A read failure becomes a MapException with the
            // same message and the cause kept.
            for (MapLatLong point : MapUtils.decodeBounds(responseToString(response))) {
                route.add(new GeoPoint(point.getLatitude(), point.getLongitude()));
            }
            return route;
        } catch (ResponseHandlerException rhe) {
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        }
    }
}
