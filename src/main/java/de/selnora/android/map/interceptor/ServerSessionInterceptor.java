/*
 * Stores, in one static field shared by every client and thread, the name=value part of the
 * Set-Cookie headers of the responses it sees. SessionRequestInterceptor sends it back.
 */
package de.selnora.android.map.interceptor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps the session cookie that the InitConfig answer sets.
 */
public class ServerSessionInterceptor implements HttpResponseInterceptor {

	private static String sessionCookie = null;

	@Override
	public void process(HttpResponse response, HttpContext context) {
		// With several headers the last one wins; a response without one leaves the kept cookie as
		// it is.
		for (Header header : response.getHeaders("Set-Cookie")) {
			// "name=value; path=/" keeps "name=value"
			sessionCookie = header.getValue().split(";")[0].trim();
		}
	}

	public static String getSessionCookie() {
		return sessionCookie;
	}
}
