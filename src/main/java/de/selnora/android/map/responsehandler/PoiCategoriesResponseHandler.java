/*
 * Parses the body as a JSON array and turns each element, in array order, into a PoiCategory, then
 * wraps them in PoiCategories. Read failures and JSON failures both come out as MapException with
 * the cause kept.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.PoiCategories;
import de.selnora.android.map.PoiCategory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON array of categories, each with Id and Name.
 */
public class PoiCategoriesResponseHandler extends BaseResponseHandler<PoiCategories> {
    @Override
    public PoiCategories handleResponse(HttpResponse response) {
        try {
            JSONArray jsonArray = responseToJSONArray(response);
            // Sized to the array so adding never makes the list grow; an empty array gives an
            // empty list, not null.
            List<PoiCategory> categories = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // One element without an integer Id or a Name fails the whole answer, not just
                // that entry.
                categories.add(new PoiCategory(jo.getInt("Id"), jo.getString("Name")));
            }
            return new PoiCategories(categories);
        } catch (ResponseHandlerException rhe) {
            throw new MapException(rhe.getLocalizedMessage(), rhe);
        } catch (JSONException je) {
            throw new MapException(je.getLocalizedMessage(), je);
        }
    }
}
