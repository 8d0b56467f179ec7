/*
 * Reads the whole response body into a byte array and hands it out as an in-memory stream, so the
 * caller can still read it after the connection is released. A large image is held in memory in
 * full.
 */
package de.selnora.android.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Gives the body as an InputStream; it is read into memory, because the client releases the
 * connection once the handler returns.
 */
public class WebImageResponseHandler implements ResponseHandler<InputStream> {

	@Override
	public InputStream handleResponse(HttpResponse response) throws IOException {
		return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
	}
}
