/*
 * Holds the detail pages configured for a pin. They are read from XML in which each page element
 * becomes a PinDataPageItem with a title, icon, url, default flag and sequential index. The stream
 * and string overloads wrap their input in a Reader and share one pull-parser loop, which appends
 * to the existing list, so repeated loads accumulate pages. The page list is then queried by
 * position or by the default flag.
 */
package de.selnora.android.details;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PinDataOptions implements Serializable {
	private static final long serialVersionUID = -5166468279109420574L;
	private static final String ERROR_TAG = "PinDataOptions";
	private ArrayList<PinDataPageItem> pinDataPageItems = new ArrayList<PinDataPageItem>();
	private static final String ATTR_TITLE = "title";
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_URL = "url";
	private static final String ATTR_DEFAULTPAGE = "default";
	private static final String TAG_PIN_DATA_ITEM = "page";

	public void loadXml(Reader reader) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(reader);

			int event = parser.getEventType();
			PinDataPageItem pinItem = null;
			// Indices start at zero and rise by one for each page start tag in document order. For
			// example, the third page element gets index 2.
			int pageIndex = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals(TAG_PIN_DATA_ITEM)) {
						pinItem = new PinDataPageItem();
						pinItem.setTitle(parser.getAttributeValue(null,
								ATTR_TITLE));
						pinItem.setIcon(parser
								.getAttributeValue(null, ATTR_ICON));
						pinItem.setUrl(parser.getAttributeValue(null, ATTR_URL));
						String defaultpage = parser.getAttributeValue(null,
								ATTR_DEFAULTPAGE);
						// parseBoolean is true only for a case-insensitive "true". A missing
						// attribute comes back as null and reads as false.
						pinItem.setDefaultPage(Boolean.parseBoolean(defaultpage));
						pinItem.setPageIndex(pageIndex++);
					}	
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals(TAG_PIN_DATA_ITEM)){
						// A page is added only at its closing tag. A document that breaks inside a
						// page element therefore leaves that page out, while earlier pages stay.
						pinDataPageItems.add(pinItem);
					}
				
				}
				event = parser.next();
			}

		} catch (Resources.NotFoundException e) {
			// parsing errors are ignored; pages read so far are kept
		} catch (XmlPullParserException e) {
			// parsing errors are ignored; pages read so far are kept
		} catch (IOException e) {
			// parsing errors are ignored; pages read so far are kept
		}
	}

	public void loadXml(InputStream xml) {
		// No charset is given, so the stream is decoded with the platform default charset.
		loadXml(new InputStreamReader(xml));
	}

	public void loadXml(String stringinput) {
		loadXml(new StringReader(stringinput));
	}

	public PinDataPageItem getDefaultDetailPage() {
		if (!containsDetailPages()) {
			return null;
		}
		for (PinDataPageItem pageItem : pinDataPageItems) {
			if (pageItem.isDefaultPage()) {
				return pageItem;
			}
		}
		// When no page is flagged as default, the first page is returned. When several are
		// flagged, the first flagged page wins.
		return pinDataPageItems.get(0);
	}

	public boolean containsDetailPages() {
		return pinDataPageItems.size() > 0;
	}

	public PinDataPageItem getDetailPageAt(int index) {
		return pinDataPageItems.get(index);
	}

	public int getDetailPageCount() {
		return pinDataPageItems.size();
	}

	public int getDefaultDetailPageIndex() {
		// Returns the index stored on the default page rather than searching the list, or -1 when
		// there are no pages.
		return containsDetailPages() ? getDefaultDetailPage().getPageIndex()
				: -1;
	}

	public ArrayList<PinDataPageItem> getDetailPages() {
		return pinDataPageItems;
	}

	public boolean containsOptions() {
		return containsDetailPages();
	}
}
