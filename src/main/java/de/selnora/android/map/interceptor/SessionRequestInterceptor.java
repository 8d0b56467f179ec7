/*
 * Adds the cookie that ServerSessionInterceptor last stored as a Cookie header on each request.
 * Until some response has set one, requests go out without it.
 */
package de.selnora.android.map.interceptor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Sends the session cookie kept from InitConfig with a request.
 */
public class SessionRequestInterceptor implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) {
		String cookie = ServerSessionInterceptor.getSessionCookie();
		if (cookie != null) {
			request.addHeader("Cookie", cookie);
		}
	}
}
