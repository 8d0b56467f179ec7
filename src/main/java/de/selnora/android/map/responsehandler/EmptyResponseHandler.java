/*
 * Always returns null, whatever the status or body, and never reads the body.
 */
package de.selnora.android.map.responsehandler;

import org.apache.http.HttpResponse;

/**
 * For commands that answer nothing: the body is not read.
 */
public class EmptyResponseHandler extends BaseResponseHandler<Object> {
    @Override
    public Object handleResponse(HttpResponse response) {
        return null;
    }
}
