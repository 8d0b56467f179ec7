/*
 * Turns a JSON array of objects into ServerEvents, using each element's EventId. It returns null
 * instead of throwing when reading or parsing fails.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.ServerEvent;
import de.selnora.android.map.ServerEvents;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

public class ServerEventsResponseHandler extends BaseResponseHandler<ServerEvents> {
    @Override
    public ServerEvents handleResponse(HttpResponse response) {
        ServerEvents serverEvents = null;

        try {
            JSONArray jsonArray = responseToJSONArray(response);
            // An empty array gives an empty, non-null ServerEvents.
            int eventCount = jsonArray.length();
            List<ServerEvent> serverEvts = new ArrayList<>(eventCount);

            for (int i = 0; i < eventCount; i++) {
                ServerEvent serverEvent = new ServerEvent(jsonArray.getJSONObject(i).getString("EventId"));
                serverEvts.add(serverEvent);
            }

            serverEvents = new ServerEvents(serverEvts);
        } catch (ResponseHandlerException | JSONException e) {
        }
        return serverEvents;
    }
}
