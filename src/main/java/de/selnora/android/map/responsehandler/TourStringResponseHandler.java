/*
 * Returns the raw response body as one string with line breaks removed, or null when reading it
 * fails.
 */
package de.selnora.android.map.responsehandler;

import org.apache.http.HttpResponse;

public class TourStringResponseHandler extends BaseResponseHandler<String> {
    @Override
    public String handleResponse(HttpResponse response) {
        String resString = null;
        try {
            resString = responseToString(response);
        } catch (ResponseHandlerException e) {
        }
        return resString;
    }
}
