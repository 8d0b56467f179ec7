/*
 * Shows a web page in a WebView and lets that page call Java methods of an inner bridge object
 * through a generated JavaScript API. After each page load, the bridge's annotated methods are
 * turned by reflection into ecMap.<name> wrapper functions. Each wrapper routes through the single
 * exposed AppAction entry point. AppAction finds the method by name, converts the JSON arguments
 * to the declared parameter types, invokes it, and returns a result whose text is script the
 * wrapper evaluates. A shared Handler shows and hides a progress dialog around page loads and
 * around each call, and the ownPage flag, reset at every page start, gates every call.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.config.ActivityActionConfig;
import de.selnora.android.config.NavigationConfig;
import de.selnora.android.config.NavigationItem;
import de.selnora.android.map.MapException;
import de.selnora.android.service.MapFeedReseter;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

	/**
	 * The dialog currently shown; each startLoading replaces it after dismissing the previous one.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Created while the activity is constructed, so it runs on the UI thread's looper; the bridge
	 * methods send it messages and post Runnables to it because they run on the WebView's
	 * background bridge thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case AppConstants.LOAD_START:
					startLoading();
					break;
				case AppConstants.LOAD_END:
					endLoading();
					break;
				default:
					break;
			}
		}
	};

	private WebView wbvDefault = null;

	private EcMapJavascriptInterface jsInterface = null;

	// the address the screen opened; only pages of its site may call the app's functions
	private String startUrl = null;

	// whether the page shown now is of that site, set as its loading starts
	private volatile boolean ownPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view_layout);

		// Both messages are only queued, so after onCreate returns the hide runs first and then
		// the show; the dialog stays up until onPageFinished sends LOAD_END.
		handler.sendEmptyMessage(AppConstants.LOAD_END);
		handler.sendEmptyMessage(AppConstants.LOAD_START);

		setView();
	}

	private void setView() {
		wbvDefault = (WebView) findViewById(R.id.wbvDefault);
		wbvDefault.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wbvDefault.getSettings().setJavaScriptEnabled(true);
		jsInterface = new EcMapJavascriptInterface();
		// The name "ecMapAndroid" must match the object the injected script calls in
		// getJavascriptActions.
		wbvDefault.addJavascriptInterface(jsInterface, "ecMapAndroid");
		wbvDefault.setWebViewClient(new EcWebViewClient());
		wbvDefault.setWebChromeClient(new EcWebChromeClient(this));

		// An explicit URL extra wins; otherwise the category id, defaulting to -1 when absent,
		// selects a navigation item whose URL is used.
		String url = getIntent().getStringExtra(AppConstants.URL);
		if (url == null) {
			int categoryId = getIntent().getIntExtra(AppConstants.CATEGORY_ID, -1);
			NavigationItem navItem = NavigationConfig.getInstance(this).getNavigationItem(categoryId);
			if (navItem != null) {
				url = navItem.getUrl();
			}
		}

		// startUrl keeps the first address only; later navigation changes only ownPage, which
		// compares each new page against this value.
		startUrl = url;
		wbvDefault.loadUrl(url);
	}

	private static String origin(String url) {
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getAuthority();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return ActivityActionConfig.createOptionsMenu(this, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The configured action runs first, and the superclass result is still returned.
		ActivityActionConfig.executeAction(this, item.getItemId());

		return super.onOptionsItemSelected(item);
	}

	private void startLoading() {
		// a dialog still up (page load and a page's call) goes first, so none stays behind
		endLoading();
		String msg = getResources().getString(R.string.loading);
		mProgressDialog = ProgressDialog.show(WebViewActivity.this, "", msg, false, false);
	}

	private void endLoading() {
		// Exceptions from dismiss are swallowed and the field is not cleared, so repeated calls
		// simply dismiss the same dialog again.
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception ex) {
				// Ignorieren
			}
		}
	}

	/**
	 * Dieser WebViewClient öffnet URLs, die nicht mit http: oder https:
	 * beginnen, außerhalb der WebView und fügt nach dem Laden der Seite die
	 * Javascript-Schnittstelle ein.
	 */
	private class EcWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			// Only http and https pages stay inside the WebView. Other schemes such as mailto: or
			// tel: go to an ACTION_VIEW intent and are reported as handled even when no app
			// accepts them, so the WebView never tries to load them itself.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// Kein Programm für diese Adresse
				}
				handled = true;

			}

			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recomputed at every page start, including redirects and links. A page with a
			// different scheme, host or port sets it false, and AppAction then refuses calls. It
			// is volatile because AppAction reads it on the bridge thread.
			ownPage = origin(url).equals(origin(startUrl));
		}

		/**
		 * Fügt das Javascript zum Zugriff auf die App-Funkionen in die WebView
		 * ein, sobald die Seite vollständig geladen wurde.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Re-injected after every finished load because a new page starts without the ecMap
			// functions. The script assigns into an existing ecMap object and ends by calling
			// OnEcApiLoad, so the page must define both beforehand.
			wbvDefault.loadUrl(jsInterface.getJavascriptActions());

			handler.sendEmptyMessage(AppConstants.LOAD_END);
		}
	}

	/**
	 * Dieses WebChromeClient wird verwendet, um in Javascript die Funktion
	 * alert mit Informationsdialogen zu versorgen
	 */
	public class EcWebChromeClient extends WebChromeClient {
		private Context context = null;

		/**
		 * Initialisiert das EcWebChromeClient
		 * 
		 * @param context
		 *            Dient als Context für die Anzeige des Dialogs
		 */
		public EcWebChromeClient(Context context) {
			this.context = context;
		}

		/**
		 * Zeigt Javascript-Alerts als nicht abbrechbaren Dialog an und bestätigt
		 * das Ergebnis beim Klick auf OK.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The dialog can only be closed with OK, which confirms the JsResult; returning true
			// tells the WebView not to show its own alert.
			new AlertDialog.Builder(context).setTitle("Alert").setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();

			return true;
		}
	}

	/**
	 * Dies wird benötigt, um die Webseite an die Java-Funktionen binden zu
	 * können.
	 */
	public class EcMapJavascriptInterface
	{
		private static final String LOG_TAG = "EcMapJavascriptInterface";

		/**
		 * Wird verwendet, um die JavaScript Methoden für den Main-Javascript
		 * callback zu erzeugen und zurückzugeben.
		 * 
		 * @return Für den Aufruf der Methoden notwendiger JavaScript-Code
		 */
		public String getJavascriptActions() {
			// The generic ecMap.AppAction passes the parameters as a JSON string to the bridge and
			// evaluates the returned text, which defines r. It then calls callback with r.Data
			// when r.Successful is true, and otherwise calls errorCallback with r.Data.
			StringBuilder sbJavascript = new StringBuilder("javascript:");
			sbJavascript.append("ecMap.AppAction=function(action,parameters,callback,errorCallback)");
			sbJavascript.append("{var x=ecMapAndroid.AppAction(action,JSON.stringify(parameters));");
			sbJavascript.append("if(x){eval(String(x));if(r&&r.Successful&&callback){if(r.Data){callback(r.Data)}else{callback()}}else if(r&&errorCallback){errorCallback(r.Data)}}};");

			// getMethods yields only public methods, including inherited ones; of these, only
			// methods carrying JsMethod get a wrapper.
			for (Method method : getClass().getMethods()) {
				if (method.getAnnotation(JsMethod.class) != null) {
					Annotation[][] parameterAnnotations = method.getParameterAnnotations();
					Class<?>[] parameterTypes = method.getParameterTypes();

					ArrayList<String> parameterNames = new ArrayList<String>();

					for (int i = 0; i < parameterTypes.length; i++) {
						for (Annotation paramAnnotation : parameterAnnotations[i]) {
							if (paramAnnotation instanceof JsParam) {
								parameterNames.add(((JsParam) paramAnnotation).name());
							}
						}
					}

					// A JsMethod without JsParam parameters gets no named wrapper and can only be
					// reached through ecMap.AppAction directly. For LoadAllEventsInDateRange the
					// output is
					// "ecMap.LoadAllEventsInDateRange=function(from,until,callback,errorCallback){ecMap.AppAction('LoadAllEventsInDateRange',{from:from,until:until},callback,errorCallback)};".
					if (parameterNames.size() > 0) {
						ArrayList<String> parameterNamesWithCallbacks = new ArrayList<String>(parameterNames);

						parameterNamesWithCallbacks.add("callback");
						parameterNamesWithCallbacks.add("errorCallback");

						sbJavascript.append("ecMap.");
						sbJavascript.append(method.getName());
						sbJavascript.append("=function(");
						sbJavascript.append(CommonUtils.join(parameterNamesWithCallbacks, ","));
						sbJavascript.append("){");
						sbJavascript.append("ecMap.AppAction('");
						sbJavascript.append(method.getName());
						sbJavascript.append("',{");

						// Turns each name into a "name:name" object-literal entry; the list can be
						// reused because the plain names were already copied for the function
						// signature.
						for (int i = 0; i < parameterNames.size(); i++) {
							String parameter = parameterNames.get(i);
							parameter += ":" + parameter;
							parameterNames.set(i, parameter);
						}

						sbJavascript.append(CommonUtils.join(parameterNames, ","));
						sbJavascript.append("},callback,errorCallback)};");
					}
				}
			}

			sbJavascript.append("OnEcApiLoad();");

			return sbJavascript.toString();
		}

		/**
		 * Die Hauptimplementierung der Javascript Schnittstelle. Die Methode
		 * erhält den Namen der aus Javascript aufgerufenen Methode ("action")
		 * und die dazugehörigen Parameter ("arguments") und versucht deren
		 * Aufruf auf Basis der von den Methoden angegebenen Annotationen
		 * durchzuführen.
		 * 
		 * @param action
		 *            Dieser Parameter hält den Namen der aufzurufenden Methode
		 *            bereit.
		 * @param arguments
		 *            Dieser Parameter übergibt die Parameter für den Methoden
		 *            Aufruf im JSON-Format.
		 * @return Wird verwendet, um den Success-Status und ein Objekt über das
		 *         erfolgreiche Ausführen der Methode zurückzugeben.
		 */
		@JavascriptInterface
		public EcMapJavascriptResult AppAction(final String action, final String arguments) {
			// Checked before anything else, so a refused call never shows the progress dialog.
			if (!ownPage) {
				return new EcMapJavascriptError(String.format("Javascript-Action (%s) ist dieser Seite nicht erlaubt!", action));
			}
			try {
				// Once the dialog is requested, every exit below must send LOAD_END; the success
				// return, the catch and the not-found return each do.
				handler.sendEmptyMessage(AppConstants.LOAD_START);
				
				JSONObject jsArguments = new JSONObject(arguments);
				Method[] methods = getClass().getMethods();
				for (Method method : methods) {
					// The first public method with a matching name and JsMethod wins; overloads
					// are not told apart by their parameters.
					if (method.getName().equals(action) && method.getAnnotation(JsMethod.class) != null) {
						Annotation[][] parameterAnnotations = method.getParameterAnnotations();
						Class<?>[] parameterTypes = method.getParameterTypes();
						Object[] invokeParameters = new Object[parameterTypes.length];

						for (int i = 0; i < parameterTypes.length; i++) {
							for (Annotation paramAnnotation : parameterAnnotations[i]) {
								if (paramAnnotation instanceof JsParam) {
									String name = ((JsParam) paramAnnotation).name();
									try {
										// Strings are converted for Boolean and Integer
										// parameters, e.g. "true" becomes Boolean.TRUE and "42"
										// becomes 42. Any other value is cast, and if the cast
										// fails the raw value is passed on. Invoke then throws for
										// a mismatched type, which becomes an error result in the
										// catch below.
										Object value = jsArguments.get(name);

										if (parameterTypes[i] == Boolean.class && value instanceof String) {
											invokeParameters[i] = Boolean.parseBoolean((String) value);
										} else if (parameterTypes[i] == Integer.class && value instanceof String) {
											invokeParameters[i] = Integer.parseInt((String) value);
										} else {
											try {
												invokeParameters[i] = parameterTypes[i].cast(value);
											} catch (Exception ex) {
												invokeParameters[i] = value;
											}
										}
									} catch (JSONException ex) {
										// A missing key makes get throw, and a new instance of the
										// declared type is passed instead. For String this is an
										// empty string; types without a no-argument constructor
										// throw here and end as an error result.
										invokeParameters[i] = parameterTypes[i].newInstance();
									}
								}
							}
						}

						// Runs on the bridge thread. A void method yields null data;
						// JSONObject.put with null leaves Data out, so the page's callback is
						// called without an argument.
						Object data = method.invoke(this, invokeParameters);
						
						handler.sendEmptyMessage(AppConstants.LOAD_END);
						
						return new EcMapJavascriptResult(data);
					}
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(AppConstants.LOAD_END);

				// Exceptions thrown inside the invoked method arrive wrapped and usually without
				// their own message, so the cause's message is reported instead.
				String message = ex.getMessage();
				if (message == null && ex.getCause() != null) {
					message = ex.getCause().getMessage();
				}

				return new EcMapJavascriptError(message);
			}

			
			handler.sendEmptyMessage(AppConstants.LOAD_END);
			
			
			return new EcMapJavascriptError(String.format("Javascript-Action (%s) nicht gefunden!", action));
		}

		@JsMethod
		public void LoadAllEventsInDateRange(@JsParam(name = "from") String from, @JsParam(name = "until") String until) throws Exception {

			try {
				// A new MapService is built on the application context for every call; a
				// MapException propagates to AppAction, which reports its message to
				// errorCallback.
				MapService mapService = new MapService(getApplicationContext());

				mapService.LoadEventsInDateRange(from, until);

			} catch (MapException mapEx) {
				throw mapEx;
			}
		}

		@JsMethod
		public void LoadAllInDateRange(@JsParam(name = "from") String from, @JsParam(name = "until") String until, @JsParam(name = "flags") String flags) throws Exception {

			try {
				MapService mapService = new MapService(getApplicationContext());

				mapService.LoadAllInDateRange(from, until, flags);
			} catch (MapException mapEx) {
				throw mapEx;
			}
		}

		/**
		 * Wird verwendet, um ein POI zu markieren und die Route dorthin
		 * anzuzeigen.
		 * 
		 * @param latitude
		 *            Hält den Breitengrad übersetzt: The Latitude of this
		 *            location or GeoPoint instance.
		 * @param longitude
		 *            Hält den Längengrad übersetzt: The Longitude of this
		 *            Location.
		 */
		@JsMethod
		public void ShowRouteWithDestination(@JsParam(name = "latitude") final Double latitude, @JsParam(name = "longitude") final Double longitude) {
			// Posted to the UI thread because this method runs on the bridge thread; the
			// coordinates travel as strings in the intent extras.
			handler.post(new Runnable() {
				public void run() {
					startActivity(new Intent().setClass(WebViewActivity.this, eContentMapsActivity.class).putExtra(AppConstants.MAP_SHOWROUTE_WITH_DEST, true)
							.putExtra(AppConstants.LATITUDE, latitude.toString()).putExtra(AppConstants.LONGITUDE, longitude.toString()));
				}
			});
		}

		/**
		 * Wird verwendet, um die Ergebnisliste mit Filter und Pin-Typ zu
		 * öffnen.
		 * 
		 * @param filter
		 *            Filtert die Orte (übersetzt: Filter the locations).
		 * @param pinType
		 *            Legt den Pinn-Typ fest
		 * @param resetFeeds
		 *            Setzt die Feeds zurück, wenn true
		 * @param title
		 *            Wird nicht verwendet
		 */
		@JsMethod
		public void LaunchWithFilterAndForcePins(@JsParam(name = "filter") final String filter, @JsParam(name = "pinType") final Integer pinType,
				@JsParam(name = "resetFeeds") Boolean resetFeeds, @JsParam(name = "title") String title) {
			// The feeds are reset on the bridge thread before the result list is opened.
			if (resetFeeds) {
				MapFeedReseter.resetFeeds(getApplicationContext());
			}

			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(WebViewActivity.this, ResultListActivity.class);

					// The settings are written right before the list starts, so ResultListActivity
					// sees the new pin types, an empty visible search, and the filter as the
					// hidden search.
					SharedSettings settings = SharedSettings.getInstance(getApplicationContext());
					settings.setEnabledPinTypes(pinType);
					settings.setSearch("");

					settings.setHiddenSearch(filter);

					startActivity(intent);
				}
			});
		}

		/**
		 * Wird verwendet, um den Kalender zu starten.
		 * 
		 * @param controlId Hält die control ID bereit,
		 * @param date Hält das Datum bereit, 
		 */
		@JsMethod
		public void startDatepicker(@JsParam(name = "controlId") final String controlId, @JsParam(name = "date") String date) {
			// These defaults apply unless the date splits into exactly three dot-separated parts,
			// e.g. "24.12.2012" gives day 24, month 12, year 2012. A non-numeric part throws
			// NumberFormatException, which ends as an error result.
			int mDay = 1;
			int mMonth = 1;
			int mYear = 2011;

			// Wenn die Uebergebene Zeichenkette korrekt ist, ueberschreiben
			// wir das Standarddatum mit diesem
			String[] dateValues = date.split("\\.");
			if (dateValues.length == 3) {
				mDay = Integer.parseInt(dateValues[0]);
				mMonth = Integer.parseInt(dateValues[1]);
				mYear = Integer.parseInt(dateValues[2]);
			}

			// Der Dialog wird wie bei den anderen Aktionen im UI-Thread erzeugt
			final int startDay = mDay, startMonth = mMonth, startYear = mYear;
			handler.post(new Runnable() {
				public void run() {
					// Der DatePicker zaehlt die Monate ab 0
					DatePickerDialog datePickerDialog = new DatePickerDialog(WebViewActivity.this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The chosen date is written back as day.month.year without zero
							// padding, e.g. 5 March 2013 becomes "5.3.2013", into the page element
							// whose id is controlId.
							String strDate = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
							wbvDefault.loadUrl(String.format("javascript:document.getElementById('%s').value = '%s';", controlId, strDate));
						}
					}, startYear, startMonth - 1, startDay);

					datePickerDialog.show();
				}
			});
		}
	}

	/**
	 * Diese Klasse wird verwendet, um die erfolgreiche Ausführung eines
	 * Methoden-Aufrufs aus Javascript zu kapseln.
	 */
	public class EcMapJavascriptResult {
		/**
		 * Serialised into the "Successful" and "Data" keys that the injected wrapper reads from r.
		 */
		private Object data = null;
		private boolean successful = false;

		public EcMapJavascriptResult(Object data, boolean successful) {
			this.successful = successful;
			this.data = data;
		}

		public EcMapJavascriptResult(Object data) {
			this(data, true);
		}

		public EcMapJavascriptResult(boolean successful) {
			this(null, successful);
		}

		public boolean isSuccessful() {
			return successful;
		}

		public void setSuccessful(boolean successful) {
			this.successful = successful;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

		/**
		 * This text is what the wrapper's String(x) evaluates, e.g. successful data "ok" gives var
		 * r={"Successful":true,"Data":"ok"}. It is annotated so the page can call it on the
		 * returned object.
		 */
		@JavascriptInterface
		public String toString() {
			JSONObject jsObject = new JSONObject();

			try {
				jsObject.put("Successful", successful);
				jsObject.put("Data", data);
			} catch (JSONException ex) {

			}

			return "var r=" + jsObject.toString();
		}
	}

	/**
	 * Diese Klasse wird verwendet, um einen fehlgeschlagenen Methoden
	 * Aufruf aus Javascript darzustellen.
	 */
	public class EcMapJavascriptError extends EcMapJavascriptResult {
		/**
		 * The message is stored as Data, so errorCallback receives the message text.
		 */
		public EcMapJavascriptError(String errorMessage) {
			super(errorMessage, false);
		}
	}

	/**
	 * Die Annotation JsMethod wird verwendet, um sichtbare Methoden des um
	 * die Schnittstelle zu kennzeichnen. Die Anwendung versucht eine Methode
	 * mit dem gleichen Namen und der Annotation JsMethod über das Java
	 * Reflection Framework zu finden und ruft diese dann auf.
	 */
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface JsMethod {

	}

	/**
	 * Die Annotation JsParam wird verwendet, um Java Variablen mit auf der
	 * Schnittstelle vorhandenen Parameter zu verbinden.
	 */
	@Target(ElementType.PARAMETER)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface JsParam {
		/**
		 * The name is both the JSON key AppAction looks up and the parameter name in the generated
		 * wrapper, so it must be a valid JavaScript identifier and unique within one method.
		 */
		String name();
	}
}
