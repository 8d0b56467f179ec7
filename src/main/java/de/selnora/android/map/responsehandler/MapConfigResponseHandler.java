/*
 * Parses the map configuration object: three required strings plus a RoutingTypes array, each
 * element of which becomes a RoutingType added to one RoutingTypes collection. Any missing key or
 * wrong type aborts with MapException, so no partial configuration is returned.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.RoutingType;
import de.selnora.android.map.RoutingTypes;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapConfigResponseHandler extends BaseResponseHandler<MapConfig> {
    @Override
    public MapConfig handleResponse(HttpResponse response) {
        try {
            JSONObject jsonObject = responseToJSON(response);
            String pinIconPath = jsonObject.getString("PinIconPath");
            String infoUrl = jsonObject.getString("InfoUrl");
            String tileServiceUrl = jsonObject.getString("TileServiceUrl");

            // An empty RoutingTypes array gives an empty collection.
            JSONArray jsonArray = jsonObject.getJSONArray("RoutingTypes");
            int typeCount = jsonArray.length();
            RoutingTypes routingTypes = new RoutingTypes();

            for (int i = 0; i < typeCount; i++) {
                // All five keys are read from the same element i, and each is required.
                String infoTitle = jsonArray.getJSONObject(i).getString("InfoTitle");
                String infoText = jsonArray.getJSONObject(i).getString("InfoText");
                String id = jsonArray.getJSONObject(i).getString("Id");
                boolean enabled = jsonArray.getJSONObject(i).getBoolean("Enabled");
                String icon = jsonArray.getJSONObject(i).getString("Icon");

                // The constructor takes id, enabled and icon first, then the two info strings,
                // which is a different order from the reads above.
                RoutingType routingType = new RoutingType(id, enabled, icon, infoTitle, infoText);
                routingTypes.add(routingType);
            }

            return new MapConfig(pinIconPath, infoUrl, tileServiceUrl, routingTypes);
        } catch (ResponseHandlerException rhe) {
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        } catch (JSONException je) {
            throw new MapException(je.getLocalizedMessage(), je);
        }
    }
}
