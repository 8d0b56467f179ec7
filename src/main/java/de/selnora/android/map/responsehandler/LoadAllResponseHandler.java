/*
 * Turns a JSON array of event objects into ServerEvents, reading only each element's EventId. A
 * non-object element or a missing EventId fails the whole call with MapException.
 * ServerEventsResponseHandler parses the same shape but returns null on failure instead.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.ServerEvent;
import de.selnora.android.map.ServerEvents;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;

public class LoadAllResponseHandler extends BaseResponseHandler<ServerEvents> {
    @Override
    public ServerEvents handleResponse(HttpResponse response) {
        try {
            JSONArray jsonArray = responseToJSONArray(response);
            // An empty array yields an empty ServerEvents, not null.
            int eventCount = jsonArray.length();
            List<ServerEvent> serverEvts = new ArrayList<>(eventCount);

            for (int i = 0; i < eventCount; i++) {
                ServerEvent serverEvent = new ServerEvent(jsonArray.getJSONObject(i).getString("EventId"));
                serverEvts.add(serverEvent);
            }

            return new ServerEvents(serverEvts);
        } catch (ResponseHandlerException rhe) {
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        } catch (JSONException je) {
            throw new MapException(je.getLocalizedMessage(), je);
        }
    }
}
