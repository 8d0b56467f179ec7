package de.selnora.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import de.selnora.android.net.WebImageStream;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The SimpleAdapter of the home, sub-menu and result lists. An image value is a drawable
 * reference ("@" and the resource id or "@drawable/name", as an XML attribute gives it) or an http URL,
 * which is fetched off the UI thread.
 */
public class CommonSimpleAdapter extends SimpleAdapter {

	private Context context;

	public CommonSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	@Override
	public void setViewImage(final ImageView v, final String value) {
		if (value.startsWith("@")) {
			String reference = value.substring(1);
			setViewImage(v, reference.matches("\\d+") ? Integer.parseInt(reference)
					: context.getResources().getIdentifier(reference, null, context.getPackageName()));
		} else if (value.startsWith("http")) {
			v.setTag(value);
			new Thread(new Runnable() {
				public void run() {
					Bitmap bitmap = null;
					try {
						InputStream is = new WebImageStream(context, value).getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
					} catch (Exception e) {
						// the row keeps its placeholder
					}
					final Bitmap image = bitmap;
					v.post(new Runnable() {
						public void run() {
							// the row may show another entry by now
							if (image != null && value.equals(v.getTag())) {
								v.setImageBitmap(image);
							}
						}
					});
				}
			}).start();
		} else {
			super.setViewImage(v, value);
		}
	}
}
