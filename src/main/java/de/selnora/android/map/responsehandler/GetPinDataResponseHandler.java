/*
 * Parses a pin-details response: a JSON object with Count, PageCount and a PinData array, each
 * element of which becomes one PinData. Every listed key is required, so one missing key fails the
 * whole call with a MapException instead of returning a partial list. A session timeout from the
 * base class passes through unwrapped.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPinDataResponseHandler extends BaseResponseHandler<PinDatas> {
    @Override
    public PinDatas handleResponse(HttpResponse response) {
        try {
            JSONObject jsonObject = responseToJSON(response);
            // Count and PageCount are passed on as sent and are not checked against the array
            // length.
            int count = jsonObject.getInt("Count");
            int pageCount = jsonObject.getInt("PageCount");
            JSONArray jsonArray = jsonObject.getJSONArray("PinData");

            int arrCount = jsonArray.length();
            List<PinData> pds = new ArrayList<>(arrCount);

            for (int i = 0; i < arrCount; i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String category = jo.getString("Category");
                String city = jo.getString("City");
                String contentId = jo.getString("ContentId");
                String details = jo.getString("Details");
                String hashLink = jo.getString("HashLink");
                String lat = jo.getString("Lat");
                String lon = jo.getString("Lon");
                String title = jo.getString("Title");
                String link = jo.getString("Link");
                String localId = jo.getString("LocalId");
                String url = jo.getString("Url");
                String categoryImage = jo.getString("CategoryImage");
                String distance = jo.getString("Distance");
                String options = jo.getString("Options");

                // The arguments are positional and all strings, so a swapped pair still compiles;
                // keep this order in step with the PinData constructor.
                PinData pd = new PinData(category, city, contentId, details, hashLink, lat, lon, title, link, localId, url, categoryImage, distance, options);
                pds.add(pd);
            }

            return new PinDatas(count, pageCount, pds);
        } catch (ResponseHandlerException rhe) {
            // Both failure kinds are rethrown as MapException, with the original as the cause.
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        } catch (JSONException je) {
            throw new MapException(je.getLocalizedMessage(), je);
        }
    }
}
