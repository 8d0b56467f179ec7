/*
 * Shared base for the map's HTTP response handlers. Subclasses override handleResponse and use
 * these helpers to turn a response body into a string, a JSON object or a JSON array. Reading and
 * parsing failures become the checked ResponseHandlerException. An empty body may instead raise
 * the unchecked MapSessionTimeoutException.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseHandler<T> implements ResponseHandler<T> {

    public T handleResponse(HttpResponse response) {
        // Returns null unless a subclass overrides it.
        return null;
    }

    protected JSONObject responseToJSON(HttpResponse response) throws ResponseHandlerException {
        String jsonString = responseToString(response);

        try {
            return new JSONObject(jsonString);
        } catch (JSONException je) {
            throw new ResponseHandlerException(je.getLocalizedMessage(), je);
        }
    }

    protected JSONArray responseToJSONArray(HttpResponse response) throws ResponseHandlerException {
        String jsonString = responseToString(response);

        try {
            return new JSONArray(jsonString);
        } catch (JSONException je) {
            throw new ResponseHandlerException(je.getLocalizedMessage(), je);
        }
    }

    protected String responseToString(HttpResponse response) throws ResponseHandlerException {
        HttpEntity entity = response.getEntity();
        BufferedReader reader;
        try {
            // The body is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(entity.getContent()));
        } catch (IOException ie) {
            throw new ResponseHandlerException(ie.getLocalizedMessage(), ie);
        }

        StringBuilder sb = new StringBuilder();
        try {
            String inputLine = reader.readLine();
            while (inputLine != null) {
                // Lines are appended without separators, so line breaks in the body are dropped.
                sb.append(inputLine);
                inputLine = reader.readLine();
            }
        } catch (IOException ie) {
            throw new ResponseHandlerException(ie.getLocalizedMessage(), ie);
        }

        String ret = sb.toString();
        // An empty body counts as a session timeout only while AppContext.isAutoLogin is false.
        // The flag is set before throwing, so a second empty body is returned as "", which then
        // fails JSON parsing in the helpers above.
        if ("".equals(ret) && !AppContext.isAutoLogin) {
            AppContext.isAutoLogin = true;
            throw new MapSessionTimeoutException();
        }

        return ret;
    }
}
