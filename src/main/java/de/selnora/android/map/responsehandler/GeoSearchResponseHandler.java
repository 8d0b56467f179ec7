/*
 * Parses the body as one JSON object through the base class and builds a GeoSearchResult from it.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.GeoSearchResult;
import de.selnora.android.map.MapException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the found place as a JSON object with Name, Lat and Lon; an object without Name means
 * nothing was found and gives null.
 */
public class GeoSearchResponseHandler extends BaseResponseHandler<GeoSearchResult> {
    @Override
    public GeoSearchResult handleResponse(HttpResponse response) {
        try {
            JSONObject jo = responseToJSON(response);
            // A missing Name gives null, not an exception. A Name with Lat or Lon missing or not
            // numeric throws JSONException, which becomes a MapException just like a read failure.
            if (!jo.has("Name")) {
                return null;
            }
            return new GeoSearchResult(jo.getString("Name"), jo.getDouble("Lat"), jo.getDouble("Lon"));
        } catch (ResponseHandlerException rhe) {
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        } catch (JSONException je) {
            throw new MapException(je.getLocalizedMessage(), je);
        }
    }
}
