package de.selnora.android.net;

import android.content.Context;

import de.selnora.android.MapConstants;
import de.selnora.android.init.InitializationException;
import de.selnora.android.init.MapInitializer;
import de.selnora.android.map.MapException;
import de.selnora.android.map.interceptor.ServerSessionInterceptor;
import de.selnora.android.map.interceptor.SessionRequestInterceptor;
import de.selnora.android.map.responsehandler.MapSessionTimeoutException;
import de.selnora.android.map.responsehandler.ResponseHandlerFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * This class is used to make a request to the map web service using HTTP GET.
 * 
 * The request params are given as a map of parameter names to values and
 * are appended to the request URL as a query string.
 * 
 * The execute() method submits this request and returns the object built by the response handler for the request.
 *
 */
public class MapMobileConnector {
	
	/**
	 * Shared by all connectors. While it is null, requests are sent with no HTTP context and so
	 * carry no stored cookies.
	 */
	public static BasicCookieStore cookieStore = null;
	
	private Context context = null;
	
	public MapMobileConnector(Context aContext) {
		context = aContext;
	}
	
	/**
	 * Returns the object built by the response handler for aRequestName. It returns null after a
	 * session timeout, and every other failure is thrown as MapException.
	 */
	public Object execute(String aRequestName, Map<String, String> aParams) throws MapException {
		Object ret = null;

		// setup the HTTP client parameters
		HttpParams httpParameters = new BasicHttpParams();
		// Connecting may take up to 5 s and waiting for data up to 10 s.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		
		// setup the HTTP client.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		// Only InitConfig gets the response interceptor; every other request gets the request
		// interceptor instead.
		if (!aRequestName.equals(MapConstants.MAP_CMD_CONFIG))
			httpClient.addRequestInterceptor(new SessionRequestInterceptor());
		else
			httpClient.addResponseInterceptor(new ServerSessionInterceptor());
		
		ResponseHandler<?> responseHandler = ResponseHandlerFactory.getResponseHandler(aRequestName);
		
		StringBuilder sb =  new StringBuilder();
		sb
			.append("http://maps.example/MapMobileService.asmx/")
			.append(aRequestName);
			// "?" is added only when parameters exist, because mapToREST returns an empty string
			// for a null or empty map.
			if (null!=aParams && aParams.size() > 0) sb.append("?");
			sb.append(mapToREST(aParams));
		HttpGet httpGet = new HttpGet(sb.toString());
		httpGet.setParams(httpParameters);
		
		HttpContext httpContext = null;
		
		// ClientProtocolException and SocketTimeoutException both extend IOException, so their
		// catch blocks must stay ahead of it.
		try {
			if (null!=cookieStore) {
				httpContext = new BasicHttpContext();
		        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			}

			// make the HTTP request.
			ret = httpClient.execute(httpGet, responseHandler, httpContext);
		} 
		catch (ClientProtocolException ex) {
			throw new MapException(ex.getLocalizedMessage(), ex);
		}
		catch (SocketTimeoutException ex) {
			throw new MapException(ex.getMessage(), ex);
		}
		catch (IOException ex) {
			throw new MapException(ex.getLocalizedMessage(), ex);
		}
		catch (MapSessionTimeoutException ex) {
			// On a session timeout the app is reinitialized and null is returned. The request is
			// not repeated, and an initialization failure is swallowed.
			try {
				(new MapInitializer()).initialize(context);
			} catch (InitializationException exInit) {
				
			}
		}
		catch (Throwable ex) {
			throw new MapException(ex.getMessage(), ex);
		}
		finally {
			httpClient.getConnectionManager().shutdown();
		}
				
		return ret;
	}
	
	/**
	 * Builds a URL query string from the given parameters.
	 */
	private String mapToREST(Map<String, String> aParams) {
		if (aParams != null && aParams.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int paramCount = aParams.size();
			int iLoop = 0;

			// Only values are URL-encoded, using the platform default charset. For {a=1, b=x y}
			// this gives "a=1&b=x+y", with pairs in the map's iteration order.
			for (Iterator<String> iter = aParams.keySet().iterator(); iter.hasNext(); ++iLoop) {
				String key = iter.next();
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(aParams.get(key)));
				// "&" goes only between pairs. With 3 parameters it is appended after iLoop 0 and
				// 1 but not after 2.
				if (iLoop + 1 < paramCount) {
					sb.append("&");
				}
			}
			return sb.toString();
		}
		return "";
	}
}
