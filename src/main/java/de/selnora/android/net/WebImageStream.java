/*
 * Fetches one URL with HTTP GET and returns the InputStream that WebImageResponseHandler builds
 * from the response; each call of getInputStream makes a fresh request.
 */
package de.selnora.android.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebImageStream {
	
	private Context context = null;
	private String url = null;
	
	public WebImageStream(Context aContext, String aUrl) {
		context = aContext;
		url = aUrl;
	}
	
	/**
	 * A new client is built for each call, with 10 s socket and connection timeouts.
	 */
	public InputStream getInputStream() throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter("http.socket.timeout", new Integer(10000)); 
		httpClient.getParams().setParameter("http.connection.timeout", new Integer(10000)); 
		
		HttpGet httpGet = new HttpGet(url);
		// IOException from connecting or reading, including either 10 s timeout running out,
		// reaches the caller unchanged.
		return httpClient.execute(httpGet, new WebImageResponseHandler());
	}
}
