/*
 * Parses a pins response, a seven-element JSON array holding comma-separated strings plus a count
 * and a hash key. It builds one MapPin per index shared by all the lists. The first bounds entry
 * is decoded into the per-pin locations, and each later entry is one pin's own bounds.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MapPin;
import de.selnora.android.map.MapPins;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

public class GetPinsResponseHandler extends BaseResponseHandler<MapPins> {


    @Override
    public MapPins handleResponse(HttpResponse response) {
        try {
            JSONArray jsonArray = responseToJSONArray(response);
            // ACHTUNG: Wir bekommen 7 Elemente zurück
            String bounds = jsonArray.getString(0);
            String ids = jsonArray.getString(1);
            String pinCount = jsonArray.getString(2);
            String isSingle = jsonArray.getString(3);
            String urls = jsonArray.getString(4);
            int count = jsonArray.getInt(5);
            String hashKey = jsonArray.getString(6);
            List<MapLatLong> locations = null;

            // split drops trailing empty strings, so a trailing comma never adds an entry.
            String[] boundArr = bounds.split(",");
            // With count 0, locations stays null, but it is never read because len is capped by
            // count below.
            if (count > 0) {
                locations = MapUtils.decodeBounds(boundArr[0]);
            }
            String[] idArr = ids.split(",");
            String[] pinCountArr = pinCount.split(",");
            String[] isSinglePinArr = isSingle.split(",");
            String[] urlArr = urls.split(",");
            int urlLen = urlArr.length;

            // Example: bounds "L,B1,B2", three ids and pin counts, one url and count 5 give len =
            // min(2,3,3,5) = 2, and the second pin gets url "".
            int len = Math.min(boundArr.length - 1, idArr.length);
            len = Math.min(len, pinCountArr.length);
            len = Math.min(len, isSinglePinArr.length);
            // The number of pins is capped by the shortest list (the bounds list without its first
            // entry) and by count. Urls may be shorter; missing ones become "".
            len = Math.min(len, count);

            List<MapPin> mps = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                // Pins mit ungültigen Zahlenwerten werden übersprungen
                try {
                    // Integer.valueOf throws NumberFormatException on a non-numeric pin count.
                    // Boolean.valueOf never throws and yields false unless the text is "true",
                    // ignoring case.
                    MapPin mp = new MapPin(MapUtils.decodeBounds(boundArr[i+1]), idArr[i], Integer.valueOf(pinCountArr[i]), Boolean.valueOf(isSinglePinArr[i]), i< urlLen ? urlArr[i] : "");
                    // Locations are indexed by i, so a skipped pin does not shift the others.
                    mp.setLocation(locations.get(i));
                    mps.add(mp);
                } catch (NumberFormatException e) {
                    // fail silent
                }
            }

            // The count passed on is the server's, not the number of pins kept.
            return new MapPins(mps, count, hashKey);
        } catch (ResponseHandlerException rhe) {
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        } catch (JSONException je) {
            throw new MapException(je.getLocalizedMessage(), je);
        }
    }
}
